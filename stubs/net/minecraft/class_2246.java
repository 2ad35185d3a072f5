// Stand-in for Minecraft 1.21.4's block.Blocks.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_16337 = new class_2248();
}
