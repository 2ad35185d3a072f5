// Stand-in for Minecraft 1.21.4's state.property.EnumProperty.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {}
