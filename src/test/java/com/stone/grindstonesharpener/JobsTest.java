/*
 * Tests each feature of the mod end to end by driving it through the Fabric events, registry and
 * world classes under stubs: registration, the config file, grindstone clicks, settlement into a
 * damage bonus, the tooltip, expiry, repair and disconnect. Game builds a server world with a
 * grindstone at (0, 64, 0) and a player holding a sword with 1561 durability. click fires
 * UseBlockCallback. tick advances world time and fires END_SERVER_TICK. sharpen, click(int) and
 * settle space their calls with real sleeps, because sessions measure wall-clock click rates. The
 * tests share the config file on disk and SessionManager's static per-UUID sessions, so most tests
 * rewrite the config before building a Game.
 */
package com.stone.grindstonesharpener;

import static org.junit.jupiter.api.Assertions.*;

import com.stone.grindstonesharpener.component.SharpenedData;
import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;
import com.stone.grindstonesharpener.session.SessionManager;
import com.stone.grindstonesharpener.util.ClickRateTracker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3417;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** 每个功能一个测试，像替身服务器一样经加载器、事件与 Mixin 驱动模组 */
class JobsTest {

    @Test
    void loadingRegistersTheComponentAndAppliesEveryMixin() {
        // The component has to be registered under its namespaced id, and the registry entry has
        // to be the very instance the mod exposes.
        assertSame(GrindstoneSharpener.SHARPENED, class_7923.field_49658.entries().get("grindstonesharpener:sharpened"));
        for (Class<?> target : List.of(class_1792.class, class_1799.class, class_1309.class)) {
            // Mixin marks each method it merges into a target with @MixinMerged, so finding one in
            // each of the three target classes shows every mixin was applied when the class
            // loaded.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(MixinMerged.class)), target.getName());
        }
    }

    @Test
    void configIsWrittenReadMigratedAndRepaired() throws Exception {
        // With no file present, load has to write one, and the idle cooldown read back is 500.
        Files.deleteIfExists(Game.CONFIG);
        assertEquals(500, GrindstoneSharpenerConfig.load().cooldownIdleMs);
        assertTrue(Files.readString(Game.CONFIG).contains("\"bonus_duration_ticks\": 0"));
        // A file with no _config_version keeps the given value of 7.
        assertEquals(7, Game.config("{\"bonus_duration_ticks\": 7}").bonusDurationTicks);
        // A file declared as version 2 is migrated: bonus_duration_ticks is reset to 0 and the
        // file is rewritten at version 3.
        assertEquals(0, Game.config("{\"_config_version\": 2, \"bonus_duration_ticks\": 7}").bonusDurationTicks);
        assertTrue(Files.readString(Game.CONFIG).contains("\"_config_version\": 3"));
        // Unparseable JSON falls back to defaults, and the repaired file is written back.
        assertEquals(2, Game.config("{ not json").durabilityCostPerClick);
        assertTrue(Files.readString(Game.CONFIG).contains("\"durability_cost_per_click\": 2"));
    }

    @Test
    void clickingTheGrindstoneWearsTheWeaponWithSoundAndSparks() throws Exception {
        // Short cooldowns let a session close within settle's few sleeps.
        Game.fastConfig("");
        Game game = new Game(class_2350.field_11043);
        // The click is claimed as a success rather than passed on, and the fresh sword takes 2
        // points of wear.
        assertSame(class_1269.field_21466, game.click());
        assertEquals(2, game.player.method_6047().method_7919());
        assertTrue(game.world.shown.contains(1042));
        assertSame(class_3417.field_16865, game.shown(class_1937.Sound.class).get(0).sound());
        List<class_1937.Particle> sparks = game.shown(class_1937.Particle.class);
        // At the first click the rate is still 0, and calculateParticleCount(0) is 3. Each spark
        // is sent with count 0, so the world records it as one particle with a velocity. A
        // negative vz is the direction expected for this facing.
        assertEquals(3, sparks.size());
        assertTrue(sparks.stream().allMatch(p -> p.type() == class_2398.field_29644 && p.vz() < 0));
    }

    @Test
    void aValidSessionSettlesIntoTheFormulasBonus() throws Exception {
        // crit_chance 0 keeps a random crit multiplier out, so the bonus can be compared exactly.
        GrindstoneSharpenerConfig config = Game.fastConfig(", \"crit_chance\": 0");
        Game game = new Game(class_2350.field_11043);
        // No tick runs between these clicks, so the session is still open when it is read below.
        game.click(3);
        var session = SessionManager.getSession(game.player.method_5667());
        double duration = session.getEffectiveDuration();
        // Expected bonus = (bonusMin + bonusCoefficient × averageFrequency^bonusExponent) × (1 +
        // timeBonusCoefficient × (effective duration − minimum duration)), read before settle
        // closes the session.
        double expected = (config.bonusMin + config.bonusCoefficient * Math.pow(session.getAverageFrequency(), config.bonusExponent))
                * (1 + config.timeBonusCoefficient * (duration - config.minSharpeningDuration));
        game.settle();
        SharpenedData data = game.player.method_6047().method_57824(GrindstoneSharpener.SHARPENED);
        assertEquals(expected, data.bonusAmount(), 1e-9);
        // With bonus_duration_ticks at its default of 0, the stored expiry is Long.MAX_VALUE, so
        // the bonus never runs out.
        assertEquals(Long.MAX_VALUE, data.expiryTick());
    }

    @Test
    void aSharpenedWeaponHitsHarder() throws Exception {
        Game game = sharpened("");
        // A bare anonymous living entity set to 100 health serves as the target.
        class_1309 zombie = new class_1309() {};
        zombie.health = 100;
        zombie.method_64397(game.world, new class_1282(game.player), 7);
        // 7 damage from the player has to arrive raised by exactly the stored bonus.
        assertEquals(7 + bonus(game), 100 - zombie.health, 1e-4);
    }

    @Test
    void theTooltipShowsTheBonus() throws Exception {
        Game game = sharpened("");
        class_1799 stack = game.player.method_6047();
        List<class_2561> tooltip = new ArrayList<>();
        // The tooltip hook is called with null context and type, and the mod's line must be the
        // first one added.
        stack.method_7909().method_7851(stack, null, tooltip, null);
        class_5250 line = (class_5250) tooltip.get(0);
        assertEquals("grindstonesharpener.tooltip", line.key);
        // The only argument is the bonus to two decimals; for example, a bonus of 2.5 gives
        // "2.50".
        assertArrayEquals(new Object[] {String.format("%.2f", bonus(game))}, line.args);
    }

    @Test
    void theBonusExpiresAfterItsDuration() throws Exception {
        Game game = sharpened(", \"bonus_duration_ticks\": 5");
        class_1799 stack = game.player.method_6047();
        // Moving time one tick past the stored expiry makes the bonus lapse.
        game.world.time = stack.method_57824(GrindstoneSharpener.SHARPENED).expiryTick() + 1;
        class_1309 zombie = new class_1309() {};
        zombie.method_64397(game.world, new class_1282(game.player), 7);
        // 13 is the entity's starting health less the plain 7, so the expired bonus added nothing.
        assertEquals(13, zombie.health);
        // The inventory tick of the selected slot is what strips the lapsed component from the
        // stack.
        stack.method_7909().method_7888(stack, game.world, game.player, 0, true);
        assertFalse(stack.method_57826(GrindstoneSharpener.SHARPENED));
    }

    @Test
    void repairingRemovesTheBonusButWearKeepsIt() throws Exception {
        Game game = sharpened("");
        class_1799 stack = game.player.method_6047();
        // A further click wears the sword, yet the bonus stays.
        game.click();
        assertTrue(stack.method_57826(GrindstoneSharpener.SHARPENED));
        // Setting the wear back to 0, as a repair does, has to remove the bonus.
        stack.method_7974(0);
        assertFalse(stack.method_57826(GrindstoneSharpener.SHARPENED));
    }

    @Test
    void leavingDropsTheSession() throws Exception {
        Game.fastConfig("");
        Game game = new Game(class_2350.field_11043);
        game.click();
        // Firing the disconnect event for this player has to remove its session.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(game.player), game.server);
        assertNull(SessionManager.getSession(game.player.method_5667()));
    }

    @Test
    void clickRateTrackerForwardsToSessionManager() {
        UUID id = UUID.randomUUID();
        // The tracker's calls reach the same per-UUID sessions that SessionManager returns.
        ClickRateTracker.registerClick(id);
        assertEquals(1, SessionManager.getSession(id).getClickCount());
        ClickRateTracker.removePlayer(id);
        assertNull(SessionManager.getSession(id));
    }

    /**
     * Builds a game whose sword already carries a settled bonus with no crit. The extra JSON is
     * appended after the crit field, so it has to begin with a comma.
     */
    static Game sharpened(String config) throws Exception {
        Game.fastConfig(", \"crit_chance\": 0" + config);
        Game game = new Game(class_2350.field_11043);
        game.sharpen(3);
        return game;
    }

    static double bonus(Game game) {
        return game.player.method_6047().method_57824(GrindstoneSharpener.SHARPENED).bonusAmount();
    }

    /** 测试用的游戏场景：与替身服务器一样，一个朝向给定方向的砂轮和一名手持钻石剑的玩家 */
    static class Game {
        /**
         * This path is relative to the working directory, which is where the stub FabricLoader
         * puts the config folder.
         */
        static final Path CONFIG = Path.of("config", "grindstonesharpener.json");

        final MinecraftServer server = new MinecraftServer() {};
        /**
         * Field initialisers run in order: the world comes from the server, and the player is
         * bound to that world.
         */
        final class_3218 world = server.method_30002();
        final class_3222 player = new class_3222(world);
        final class_2338 grindstone = new class_2338(0, 64, 0);

        Game(class_2350 facing) {
            // The block state's facing decides which way the sparks fly; any other position reads
            // as having no block.
            world.blocks.put(grindstone, new class_2680(class_2246.field_16337, Map.of(class_2383.field_11177, facing)));
            // Putting the player in the player manager's map makes it findable by UUID.
            server.method_3760().players.put(player.method_5667(), player);
            // The sword has 1561 maximum durability and one attribute modifier of 6.
            player.mainHand = new class_1799(new class_1792(1561, new class_9285(List.of(new class_9285.class_9287(class_5134.field_23721, 6)))));
        }

        /** 写入配置文件并重新加载 */
        static GrindstoneSharpenerConfig config(String json) throws Exception {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, json);
            // load reads the file that was just written and may rewrite it; callers assert on the
            // config it returns.
            return GrindstoneSharpenerConfig.load();
        }

        static GrindstoneSharpenerConfig fastConfig(String more) throws Exception {
            // Cuts both cooldowns to 20 ms and the minimum duration to 0.05 s, so settle's roughly
            // 150 ms outlasts idle plus observation. The more argument has to begin with a comma.
            return config("{\"cooldown_idle_ms\": 20, \"cooldown_observation_ms\": 20, \"min_sharpening_duration\": 0.05" + more + "}");
        }

        class_1269 click() {
            // Runs every registered listener with the main hand and a hit on the grindstone; the
            // first result that is not a pass is returned.
            return UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(grindstone));
        }

        void tick() {
            // Time advances before the event, so listeners see the new tick.
            world.time++;
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }

        /** 以固定间隔点击，停手后让服务器继续运行直到会话结算 */
        void sharpen(int clicks) throws InterruptedException {
            click(clicks);
            settle();
        }

        void click(int clicks) throws InterruptedException {
            for (int i = 0; i < clicks; i++) {
                // With 40 ms gaps, three clicks span about 80 ms, which is above fastConfig's 0.05
                // s minimum.
                if (i > 0) Thread.sleep(40);
                click();
            }
        }

        void settle() throws InterruptedException {
            // Ten ticks 15 ms apart take about 150 ms, more than fastConfig's 20 + 20 ms of idle
            // and observation cooldown.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(15);
                tick();
            }
        }

        <T> List<T> shown(Class<T> type) {
            // Keeps the world's recorded items of one type, in recording order.
            return world.shown.stream().filter(type::isInstance).map(type::cast).toList();
        }
    }
}
