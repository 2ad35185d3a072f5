// Stand-in for Minecraft 1.21.4's network.codec.PacketCodecs.
package net.minecraft;

public interface class_9135 {
    class_9139<Object, Double> field_48553 = new class_9139<>() {};
    class_9139<Object, Long> field_48551 = new class_9139<>() {};
}
