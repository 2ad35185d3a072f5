// Stand-in for Minecraft 1.21.4's registry.Registries.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7923 {
    private static final Map<String, class_9331<?>> COMPONENT_TYPES = new HashMap<>();
    public static final class_2378<class_9331<?>> field_49658 = () -> COMPONENT_TYPES;
}
