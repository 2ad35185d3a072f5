// Stand-in for Minecraft 1.21.4's particle.ParticleTypes.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_29644 = new class_2400("electric_spark");
    public static final class_2400 field_11248 = new class_2400("firework");
}
