// Stand-in for Minecraft 1.21.4's entity.attribute.EntityAttribute.
package net.minecraft;

public class class_1320 {}
