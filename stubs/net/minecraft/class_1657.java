// Stand-in for Minecraft 1.21.4's entity.player.PlayerEntity.
package net.minecraft;

public abstract class class_1657 extends class_1309 {}
