// Stand-in for Minecraft 1.21.4's util.math.Direction.
package net.minecraft;

public enum class_2350 { field_11043, field_11035, field_11034, field_11039 }
