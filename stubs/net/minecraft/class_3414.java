// Stand-in for Minecraft 1.21.4's sound.SoundEvent.
package net.minecraft;

public record class_3414(String id) {}
