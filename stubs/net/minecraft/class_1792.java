// Stand-in for Minecraft 1.21.4's item.Item.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1792 {
    final Map<class_9331<?>, Object> components = new HashMap<>();
    final int maxDamage;

    /**
     * Takes durability and modifiers directly, unlike the game's settings object; null modifiers
     * add no component.
     */
    public class_1792(int maxDamage, class_9285 attributeModifiers) {
        this.maxDamage = maxDamage;
        if (attributeModifiers != null) components.put(class_9334.field_49636, attributeModifiers);
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}

    public interface class_9635 {}
}
