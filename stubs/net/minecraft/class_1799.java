// Stand-in for Minecraft 1.21.4's item.ItemStack.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

@SuppressWarnings("unchecked")
public final class class_1799 {
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    private int damage;

    public class_1799(class_1792 item) {
        this.item = item;
        if (item != null) components.putAll(item.components);
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public boolean method_7963() {
        return method_7936() > 0;
    }

    public int method_7919() {
        return damage;
    }

    public int method_7936() {
        return item == null ? 0 : item.maxDamage;
    }

    public void method_7974(int damage) {
        this.damage = damage;
    }

    public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> breakCallback) {
        // Never breaks the stack or calls breakCallback, and skips Unbreaking and the unbreakable
        // component, which Minecraft's version applies.
        if (method_7963()) method_7974(damage + amount);
    }

    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }
}
