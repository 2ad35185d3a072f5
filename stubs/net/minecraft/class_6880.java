// Stand-in for Minecraft 1.21.4's registry.entry.RegistryEntry.
package net.minecraft;

public interface class_6880<T> {}
