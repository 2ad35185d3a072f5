// Stand-in for Minecraft 1.21.4's sound.SoundEvents.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_16865 = new class_3414("block.grindstone.use");
    public static final class_3414 field_14559 = new class_3414("block.anvil.use");
}
