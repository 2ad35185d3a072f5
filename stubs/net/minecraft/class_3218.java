// Stand-in for Minecraft 1.21.4's server.world.ServerWorld.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server) {
        super(false, server);
    }

    public int method_65096(class_2394 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        shown.add(new Particle(type, count, 0, 0, 0));
        return count;
    }
}
