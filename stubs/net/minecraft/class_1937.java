// Stand-in for Minecraft 1.21.4's world.World: it records events, sounds and the particles a server world sends.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public final class_5819 field_9229 = new Random()::nextDouble;
    public final boolean field_9236;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<Object> shown = new ArrayList<>();
    public long time;
    private final MinecraftServer server;

    protected class_1937(boolean isClient, MinecraftServer server) {
        this.field_9236 = isClient;
        this.server = server;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public class_2680 method_8320(class_2338 pos) {
        // Unset positions give a state with a null block here; the game gives air.
        return blocks.getOrDefault(pos, new class_2680(null, Map.of()));
    }

    public void method_20290(int event, class_2338 pos, int data) {
        shown.add(event);
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Only sound and pitch are recorded and nothing plays; volume and category are ignored.
        shown.add(new Sound(sound, pitch));
    }

    public long method_8510() {
        return time;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public record Sound(class_3414 sound, float pitch) {}

    public record Particle(class_2394 type, int count, double vx, double vy, double vz) {}
}
