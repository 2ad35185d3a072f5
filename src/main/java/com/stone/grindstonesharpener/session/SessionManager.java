/*
 * Keeps one SharpeningSession per player UUID in a shared concurrent map. registerClick creates or
 * reuses a session and records a click in wall-clock milliseconds. tickSessions advances each
 * non-idle session, then settles and resets any session whose cooldown has ended. Settlement turns
 * the average click rate and the duration into a bonus, may scale it by a random crit, and stores
 * it with an expiry on the player's method_6047 stack.
 */
package com.stone.grindstonesharpener.session;

import com.stone.grindstonesharpener.GrindstoneSharpener;
import com.stone.grindstonesharpener.component.SharpenedData;
import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 会话管理器
 * 管理所有玩家的磨刀会话，处理tick更新和会话结算
 */
public class SessionManager {
    private static final Map<UUID, SharpeningSession> sessions = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    /**
     * 注册玩家点击
     * @param playerId 玩家UUID
     * @return 该玩家的会话对象
     */
    public static SharpeningSession registerClick(UUID playerId) {
        long now = System.currentTimeMillis();
        // computeIfAbsent creates the session on a player's first click and reuses it afterwards.
        // Reset sessions stay in the map as IDLE until removePlayer is called.
        SharpeningSession session = sessions.computeIfAbsent(playerId, SharpeningSession::new);
        session.registerClick(now);
        return session;
    }

    /**
     * 获取玩家当前会话
     * @param playerId 玩家UUID
     * @return 会话对象，如不存在则返回null
     */
    public static SharpeningSession getSession(UUID playerId) {
        return sessions.get(playerId);
    }

    /**
     * 每tick更新所有会话，检测冷却和结算
     */
    public static void tickSessions(class_3218 world) {
        // This is the same clock registerClick uses, so the cooldown thresholds are in
        // milliseconds, not game ticks.
        long now = System.currentTimeMillis();

        for (Map.Entry<UUID, SharpeningSession> entry : sessions.entrySet()) {
            SharpeningSession session = entry.getValue();

            if (session.getState() == SharpeningSession.State.IDLE) {
                continue;
            }

            boolean ended = session.tick(now);
            if (ended) {
                UUID playerId = entry.getKey();
                class_3222 player = world.method_8503()
                        .method_3760().method_14602(playerId);

                // If the player cannot be found, the session is still reset below, so its clicks
                // are discarded without a bonus.
                if (player != null) {
                    settleSession(player, session);
                }

                session.reset();
            }
        }
    }

    /**
     * 会话结算逻辑
     * 计算加成，应用到物品，触发暴击
     */
    private static void settleSession(class_3222 player, SharpeningSession session) {
        // With too few clicks or too short a duration, settlement only logs a warning; the caller
        // resets the session either way.
        if (!session.isValid()) {
            GrindstoneSharpener.LOGGER.warn("[DEBUG] 会话无效 - 点击数:{}, 时长:{}秒",
                session.getClickCount(), session.getEffectiveDuration());
            return;
        }

        double avgFrequency = session.getAverageFrequency();
        double effectiveDuration = session.getEffectiveDuration();

        // Example for the formula below: bonusMin 1, bonusCoefficient 0.5, bonusExponent 1 and
        // avgFrequency 6 give a base bonus of 4.
        GrindstoneSharpenerConfig config = GrindstoneSharpenerConfig.getInstance();

        // 基础加成计算
        // bonusAmount = bonusMin + bonusCoeff * (avgFrequency ^ bonusExponent)
        double baseBonus = config.bonusMin +
            config.bonusCoefficient * Math.pow(avgFrequency, config.bonusExponent);

        // 计算磨刀时间系数（如果启用）
        double timeMultiplier = 1.0;
        // Example: minSharpeningDuration 2, effectiveDuration 5 and timeBonusCoefficient 0.1 give
        // a multiplier of 1 + 0.1 × 3 = 1.3. Only the seconds beyond the minimum count.
        if (config.timeBonusCoefficient > 0 && effectiveDuration > config.minSharpeningDuration) {
            // 超过最小磨刀时间后，按超出的秒数给予线性加成
            double extraTime = effectiveDuration - config.minSharpeningDuration;
            timeMultiplier = 1.0 + (config.timeBonusCoefficient * extraTime);
            baseBonus *= timeMultiplier;
        }

        // 暴击判定
        double critMultiplier = 1.0;
        boolean isCrit = false;
        String critType = "";

        // 确保权重都基于全段随机（0-1）
        double critRoll = RANDOM.nextDouble();
        if (critRoll < config.critChance) {
            isCrit = true;

            // 在暴击时再判定是普通还是大暴击
            double subRoll = RANDOM.nextDouble();
            // Dividing by critChance turns critCommonChance into a share of crits. When
            // critCommonChance does not exceed critChance, the overall chances are
            // critCommonChance for a common crit and the remainder for a rare one. For example,
            // 0.2 and 0.15 give 15% common and 5% rare.
            if (subRoll < config.critCommonChance / config.critChance) {
                // 普通暴击
                critType = "common";
                double min = config.critCommonMultiplierRange[0];
                double max = config.critCommonMultiplierRange[1];
                // The multiplier is drawn uniformly between the two range entries: range 1.5 to
                // 2.0 with a draw of 0.4 gives 1.7.
                critMultiplier = min + RANDOM.nextDouble() * (max - min);
            } else {
                // 大暴击
                critType = "rare";
                double min = config.critRareMultiplierRange[0];
                double max = config.critRareMultiplierRange[1];
                critMultiplier = min + RANDOM.nextDouble() * (max - min);
            }
        }

        // 最终加成
        double finalBonus = baseBonus * critMultiplier;

        // CPS检定信息
        GrindstoneSharpener.LOGGER.info(String.format(
            "[CPS检定] 点击次数:%d, 时长:%.2f秒, CPS:%.2f, 基础加成:%.2f, 时长倍数:%.2f, 暴击倍数:%.2fx, 最终加成:%.2f",
            session.getClickCount(),
            effectiveDuration,
            avgFrequency,
            baseBonus / timeMultiplier,  // 显示原始基础加成（除去时长倍数）
            timeMultiplier,
            critMultiplier,
            finalBonus
        ));

        // 应用到物品
        class_1799 weapon = player.method_6047();
        long expiryTick = 0;

        // A positive duration sets the expiry to the current tick of method_51469 plus that
        // duration. Otherwise the expiry is Long.MAX_VALUE, which no tick can exceed under the
        // greater-than checks in the item and damage hooks.
        if (config.bonusDurationTicks > 0) {
            // 有限持续时间
            expiryTick = player.method_51469().method_8510() + config.bonusDurationTicks;
        } else {
            // 永久
            expiryTick = Long.MAX_VALUE;
        }

        SharpenedData newData = new SharpenedData(finalBonus, expiryTick);
        // Setting the component replaces any earlier bonus on this stack instead of adding to it.
        weapon.method_57379(GrindstoneSharpener.SHARPENED, newData);

        // 触发视觉/听觉反馈
        if (isCrit) {
            // 暴击反馈：粒子 + 音效
            player.method_51469().method_65096(
                critType.equals("rare") ? class_2398.field_11248 : class_2398.field_29644,
                player.method_23317(),
                player.method_23318() + 1,
                player.method_23321(),
                30,
                0.8, 0.6, 0.8,
                critType.equals("rare") ? 0.3 : 0.1
            );

            player.method_17356(class_3417.field_14559, class_3419.field_15248, 1.0f,
                critType.equals("rare") ? 1.8f : 1.4f);
        }
    }

    /**
     * 获取动态音高（基于平滑频率）
     */
    public static float calculatePitch(double smoothFrequency) {
        GrindstoneSharpenerConfig config = GrindstoneSharpenerConfig.getInstance();

        // The frequency is capped at pitchRefMaxFrequency and scaled linearly into the pitch
        // range: with pitch 0.8 to 1.6 and reference 10, frequency 5 maps to 1.2. The final clamp
        // also catches negative input.
        double freq = Math.min(smoothFrequency, config.pitchRefMaxFrequency);
        double normalized = freq / config.pitchRefMaxFrequency;
        double pitch = config.pitchMin + normalized * (config.pitchMax - config.pitchMin);

        return (float) Math.min(Math.max(pitch, config.pitchMin), config.pitchMax);
    }

    /**
     * 计算粒子生成强度
     */
    public static int calculateParticleCount(double smoothFrequency) {
        if (smoothFrequency <= 0) {
            return 3;
        }
        // The count is three plus two per click per second, capped at 20. So 4.5 gives 3 + 9 = 12,
        // and 8.5 or more reaches the cap.
        return Math.min(3 + (int)(smoothFrequency * 2), 20);
    }

    /**
     * 清除玩家会话
     */
    public static void removePlayer(UUID playerId) {
        sessions.remove(playerId);
    }
}
