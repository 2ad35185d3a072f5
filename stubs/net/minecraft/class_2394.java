// Stand-in for Minecraft 1.21.4's particle.ParticleEffect.
package net.minecraft;

public interface class_2394 {}
