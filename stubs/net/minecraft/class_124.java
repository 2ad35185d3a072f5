// Stand-in for Minecraft 1.21.4's util.Formatting.
package net.minecraft;

public enum class_124 { field_1065 }
