// Stand-in for Minecraft 1.21.4's server.world.ServerWorld.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server) {
        super(false, server);
    }

    public int method_65096(class_2394 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // A count of 0 sends one particle with the offset times the speed as its velocity.
        shown.add(count == 0 ? new Particle(type, 1, dx * speed, dy * speed, dz * speed) : new Particle(type, count, 0, 0, 0));
        // Minecraft returns players reached instead.
        return count;
    }
}
