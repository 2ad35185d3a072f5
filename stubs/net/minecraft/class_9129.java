// Stand-in for Minecraft 1.21.4's network.RegistryByteBuf.
package net.minecraft;

public class class_9129 {}
