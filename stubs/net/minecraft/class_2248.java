// Stand-in for Minecraft 1.21.4's block.Block.
package net.minecraft;

public class class_2248 {}
