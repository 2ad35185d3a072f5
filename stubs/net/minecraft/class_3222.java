// Stand-in for Minecraft 1.21.4's server.network.ServerPlayerEntity.
package net.minecraft;

public class class_3222 extends class_1657 {
    private final class_3218 world;

    public class_3222(class_3218 world) {
        this.world = world;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        // Recorded alongside world sounds, though the game sends it to this player alone.
        world.shown.add(new class_1937.Sound(sound, pitch));
    }
}
