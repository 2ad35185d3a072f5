// Stand-in for Minecraft 1.21.4's component.type.AttributeModifiersComponent.
package net.minecraft;

import java.util.List;

public record class_9285(List<class_9287> comp_2393) {
    public record class_9287(class_6880<class_1320> comp_2395, double amount) {}
}
