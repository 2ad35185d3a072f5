/*
 * Tests the rules under the features. These are the session state machine with its smoothed and
 * average click rates, settlement of a single click, crit multipliers with their burst and sound,
 * pitch and spark-count scaling, the clicks that are passed on, and spark direction for each
 * facing. The state machine is driven directly with millisecond timestamps; the rest goes through
 * JobsTest.Game.
 */
package com.stone.grindstonesharpener;

import static org.junit.jupiter.api.Assertions.*;

import com.stone.grindstonesharpener.JobsTest.Game;
import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;
import com.stone.grindstonesharpener.session.SessionManager;
import com.stone.grindstonesharpener.session.SharpeningSession;
import com.stone.grindstonesharpener.session.SharpeningSession.State;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_3417;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;

/** 各功能所依赖的规则：会话状态机、结算、音调与粒子、点击的放行分支 */
class RulesTest {

    @Test
    void sessionMovesThroughItsStatesAndMeasuresTheClickRate() throws Exception {
        // smooth_alpha 0.5 weights a new interval equally with the running value, and the 2 s
        // minimum makes the first burst too short to count.
        GrindstoneSharpenerConfig config = Game.config("{\"smooth_alpha\": 0.5, \"min_sharpening_duration\": 2.0}");
        SharpeningSession session = new SharpeningSession(UUID.randomUUID());
        // The first click starts SHARPENING, but with no interval yet the session is not valid.
        session.registerClick(1000);
        assertEquals(State.SHARPENING, session.getState());
        assertFalse(session.isValid());
        session.registerClick(1100);
        session.registerClick(1400);
        // The intervals are 0.1 s and 0.3 s. At alpha 0.5 the smoothed interval is 0.5·0.3 +
        // 0.5·0.1 = 0.2 s, which is 5 clicks per second.
        assertEquals(1 / (0.5 * 0.3 + 0.5 * 0.1), session.getSmoothFrequency(), 1e-9);
        // The average is 2 intervals over 0.4 s, also 5 per second. 0.4 s is below the 2 s
        // minimum, so the session is still invalid.
        assertEquals(2 / 0.4, session.getAverageFrequency(), 1e-9);
        assertFalse(session.isValid());
        // One ms short of the idle cooldown, the session stays in SHARPENING; reaching it moves
        // the session to COOLDOWN. tick returns false until settlement is due.
        assertFalse(session.tick(1400 + config.cooldownIdleMs - 1));
        assertEquals(State.SHARPENING, session.getState());
        assertFalse(session.tick(1400 + config.cooldownIdleMs));
        assertEquals(State.COOLDOWN, session.getState());
        // A click during COOLDOWN resumes SHARPENING and now makes the session valid against the 2
        // s minimum.
        session.registerClick(3000);
        assertEquals(State.SHARPENING, session.getState());
        assertTrue(session.isValid());
        assertFalse(session.tick(3000 + config.cooldownIdleMs));
        // Settlement is due only once the idle time and then the observation time have both
        // passed.
        assertTrue(session.tick(3000 + config.cooldownIdleMs + config.cooldownObservationMs));
    }

    @Test
    void aSingleClickSettlesIntoNothing() throws Exception {
        Game.fastConfig("");
        Game game = new Game(class_2350.field_11043);
        // One click gives no interval, so settling leaves no bonus and returns the session to IDLE
        // rather than removing it.
        game.sharpen(1);
        assertFalse(game.player.method_6047().method_57826(GrindstoneSharpener.SHARPENED));
        assertEquals(State.IDLE, SessionManager.getSession(game.player.method_5667()).getState());
    }

    @Test
    void aCritMultipliesTheBonusWithinItsRangeAndIsShown() throws Exception {
        for (boolean rare : new boolean[] {false, true}) {
            // crit_chance 1 forces a crit and time_bonus_coefficient 0 removes the duration
            // factor, so the bonus is base × multiplier. crit_common_chance 1 or 0 selects the
            // common or the rare kind.
            GrindstoneSharpenerConfig config = Game.fastConfig(", \"crit_chance\": 1, \"time_bonus_coefficient\": 0, \"crit_common_chance\": " + (rare ? 0 : 1));
            Game game = new Game(class_2350.field_11043);
            game.click(3);
            double base = config.bonusMin + config.bonusCoefficient
                    * Math.pow(SessionManager.getSession(game.player.method_5667()).getAverageFrequency(), config.bonusExponent);
            // Clearing the click sparks makes the first recorded particle the crit burst.
            game.world.shown.clear();
            game.settle();
            // For example, a base of 2.0 and a bonus of 3.0 give a multiplier of 1.5, which has to
            // fall in the chosen range.
            double multiplier = JobsTest.bonus(game) / base;
            double[] range = rare ? config.critRareMultiplierRange : config.critCommonMultiplierRange;
            assertTrue(multiplier >= range[0] && multiplier <= range[1], String.valueOf(multiplier));
            class_1937.Particle burst = game.shown(class_1937.Particle.class).get(0);
            // The burst is one call with count 30, which the server world records without
            // velocity.
            assertEquals(30, burst.count());
            assertSame(rare ? class_2398.field_11248 : class_2398.field_29644, burst.type());
            // A rare crit gives firework particles and pitch 1.8; a common crit gives electric
            // sparks and pitch 1.4. Both use the anvil sound.
            assertEquals(new class_1937.Sound(class_3417.field_14559, rare ? 1.8f : 1.4f), game.shown(class_1937.Sound.class).get(0));
        }
    }

    @Test
    void pitchAndSparkCountFollowTheClickRateWithinBounds() throws Exception {
        // Empty JSON loads every default.
        GrindstoneSharpenerConfig config = Game.config("{}");
        // Pitch is clamped: rate 0 gives pitchMin, rate 100 gives pitchMax, and it rises in
        // between.
        assertEquals((float) config.pitchMin, SessionManager.calculatePitch(0));
        assertTrue(SessionManager.calculatePitch(5) < SessionManager.calculatePitch(10));
        assertEquals((float) config.pitchMax, SessionManager.calculatePitch(100));
        // Under the defaults, the spark count is 3 at rate 0 and 13 at rate 5, and it stops at 20.
        assertEquals(3, SessionManager.calculateParticleCount(0));
        assertEquals(13, SessionManager.calculateParticleCount(5));
        assertEquals(20, SessionManager.calculateParticleCount(100));
    }

    @Test
    void clicksThatAreNotSharpeningPass() throws Exception {
        Game.fastConfig("");
        Game game = new Game(class_2350.field_11043);
        // A client-side world has to be ignored.
        class_1937 client = new class_1937(true, game.server) {};
        assertSame(class_1269.field_5811, UseBlockCallback.EVENT.invoker().interact(game.player, client, class_1268.field_5808, new class_3965(game.grindstone)));
        // A hit on a position with no grindstone passes.
        assertSame(class_1269.field_5811, UseBlockCallback.EVENT.invoker().interact(game.player, game.world, class_1268.field_5808, new class_3965(new class_2338(1, 64, 0))));
        game.player.sneaking = true;
        // A sneaking player passes.
        assertSame(class_1269.field_5811, game.click());
        game.player.sneaking = false;
        // An empty hand and an item with 0 maximum durability both pass.
        game.player.mainHand = new class_1799(null);
        assertSame(class_1269.field_5811, game.click());
        game.player.mainHand = new class_1799(new class_1792(0, null));
        assertSame(class_1269.field_5811, game.click());
        // None of the passed clicks may create a session.
        assertNull(SessionManager.getSession(game.player.method_5667()));
    }

    @Test
    void aWornWeaponIsNotGroundAndSparksFlyTheWayTheGrindstoneFaces() throws Exception {
        Game.fastConfig("");
        Game worn = new Game(class_2350.field_11043);
        class_1799 sword = worn.player.method_6047();
        // This leaves 2 points of durability, one click's cost.
        sword.method_7974(sword.method_7936() - 2);
        // The click is still claimed as a success, but the sword gains no wear and nothing is
        // shown.
        assertSame(class_1269.field_21466, worn.click());
        assertEquals(sword.method_7936() - 2, sword.method_7919());
        assertTrue(worn.world.shown.isEmpty());
        // Expected (x, z) direction for each facing in the order listed below. A positive dot
        // product with it means the spark flies that way, and every spark also has to rise.
        double[][] ways = {{0, -1}, {0, 1}, {1, 0}, {-1, 0}};
        class_2350[] facings = {class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039};
        for (int i = 0; i < 4; i++) {
            Game game = new Game(facings[i]);
            game.click();
            for (class_1937.Particle spark : game.shown(class_1937.Particle.class)) {
                assertTrue(spark.vx() * ways[i][0] + spark.vz() * ways[i][1] > 0, facings[i].name());
                assertTrue(spark.vy() > 0);
            }
        }
    }
}
