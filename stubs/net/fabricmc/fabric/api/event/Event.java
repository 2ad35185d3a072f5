// Stand-in for Fabric API's Event: the invoker hands a call on to every listener.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class Event<T> {
    protected final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public abstract T invoker();

    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>() {
            @Override
            public T invoker() {
                return invokerFactory.apply(listeners);
            }
        };
    }
}
