// Stand-in for Minecraft 1.21.4's item.tooltip.TooltipType.
package net.minecraft;

public interface class_1836 {}
