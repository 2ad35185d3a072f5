// Stand-in for Minecraft 1.21.4's entity.Entity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    /**
     * Sneaking is a plain field here, not the game's tracked entity flag.
     */
    public boolean sneaking;
    public double x, y, z;

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public abstract boolean method_64397(class_3218 world, class_1282 source, float amount);
}
