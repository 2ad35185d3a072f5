// Stand-in for Minecraft 1.21.4's state.property.Property.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {}
