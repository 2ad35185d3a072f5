/*
 * Entry point run at mod initialization: registers the SHARPENED data component with
 * SharpenedData's two codecs, loads the config, and wires three server hooks. Block-use clicks go
 * to GrindstoneUseHandler, which records them in SessionManager; the end of each server tick
 * advances those sessions; and a disconnect removes the leaving player's session.
 */
package com.stone.grindstonesharpener;

import com.stone.grindstonesharpener.component.SharpenedData;
import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;
import com.stone.grindstonesharpener.event.GrindstoneUseHandler;
import com.stone.grindstonesharpener.session.SessionManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrindstoneSharpener implements ModInitializer {

    public static final String MOD_ID = "grindstonesharpener";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // 自定义 DataComponent: 动态锋利
    public static final class_9331<SharpenedData> SHARPENED = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655(MOD_ID, "sharpened"),
            class_9331.<SharpenedData>method_57873()
                    .method_57881(SharpenedData.CODEC)
                    .method_57882(SharpenedData.PACKET_CODEC)
                    .method_57880()
    );

    @Override
    public void onInitialize() {
        // 加载配置
        GrindstoneSharpenerConfig.getInstance();

        // 注册事件
        UseBlockCallback.EVENT.register(new GrindstoneUseHandler());
        // Runs once per server tick, after the tick's own work, so sessions advance at the
        // server's tick rate.
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Uses the same method_5667 id that GrindstoneUseHandler passes to registerClick, so
            // the entry removed is the one that player's clicks created.
            SessionManager.removePlayer(handler.field_14140.method_5667());
        });
    }

    private void onServerTick(MinecraftServer server) {
        // Sessions are ticked only when method_30002 returns non-null, and that same value is what
        // tickSessions receives.
        if (server.method_30002() != null) {
            SessionManager.tickSessions(server.method_30002());
        }
    }
}
