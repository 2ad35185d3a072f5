// Stand-in for Minecraft 1.21.4's registry.Registry.
package net.minecraft;

import java.util.Map;

public interface class_2378<T> {
    Map<String, T> entries();

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // A repeated id silently overwrites here; the game's registry rejects duplicates.
        registry.entries().put(id.toString(), entry);
        return entry;
    }
}
