/*
 * Handles block-use clicks on the server: a non-sneaking click on a class_2246.field_16337 block,
 * with a held stack whose attribute modifiers include class_5134.field_23721, is recorded in the
 * player's SharpeningSession. It then applies config.durabilityCostPerClick to the stack, fires a
 * world event, and plays a sound and sparks. The session's smoothed click frequency, passed
 * through SessionManager, sets both the sound pitch and the number and speed of the sparks.
 */
package com.stone.grindstonesharpener.event;

import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;
import com.stone.grindstonesharpener.session.SessionManager;
import com.stone.grindstonesharpener.session.SharpeningSession;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public class GrindstoneUseHandler implements UseBlockCallback {

    @Override
    public class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        // Everything below runs only when method_8608 is false.
        if (world.method_8608()) return class_1269.field_5811;

        class_2338 pos = hitResult.method_17777();
        if (!world.method_8320(pos).method_27852(class_2246.field_16337)) return class_1269.field_5811;

        // Like the other rejection checks, a method_5715 player gets field_5811 and nothing else
        // happens.
        if (player.method_5715()) return class_1269.field_5811;

        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;

        // Only stacks carrying the modifier that hasAttackDamage looks for go on to the wear
        // check.
        if (!hasAttackDamage(stack)) return class_1269.field_5811;

        GrindstoneSharpenerConfig config = GrindstoneSharpenerConfig.getInstance();
        // Stacks with enough margin pass; for example, with method_7936 at 250 and a cost of 2,
        // method_7919 must be 247 or less. Stacks that fail still get field_21466 from the final
        // return, but no session click, cost, sound or sparks.
        if (stack.method_7963() && stack.method_7919() < stack.method_7936() - config.durabilityCostPerClick) {
            // The frequency read next comes from the session that this click just registered with.
            SharpeningSession session = SessionManager.registerClick(player.method_5667());
            double smoothFreq = session.getSmoothFrequency();

            // The cost is applied only when both casts succeed; sound and sparks follow either
            // way.
            if (world instanceof class_3218 serverWorld && player instanceof class_3222 serverPlayer) {
                stack.method_7956(config.durabilityCostPerClick, serverWorld, serverPlayer, item -> {});
            }

            // 播放砂轮使用的世界事件
            world.method_20290(1042, pos, 0);

            // 精准朝向切线火花 (Tangential Sparks)
            spawnTangentialSparks(world, pos, smoothFreq);

            // 动态音调 (Dynamic Pitch)
            float pitch = config.dynamicSoundEnabled && smoothFreq > 0
                    ? SessionManager.calculatePitch(smoothFreq)
                    : 1.0f;

            // Pitch stays at 1.0 when dynamic sound is off or the smoothed frequency is not
            // positive.
            world.method_8396(null, pos, class_3417.field_16865, class_3419.field_15245, 1.0f, pitch);

            return class_1269.field_21466;
        }
        return class_1269.field_21466;
    }

    /**
     * Emits the batch of sparks for one click, with the count and launch speed both taken from the
     * smoothed frequency.
     */
    private void spawnTangentialSparks(class_1937 world, class_2338 pos, double smoothFreq) {
        // 根据频率计算一次性喷出的火花数量
        int count = SessionManager.calculateParticleCount(smoothFreq);
        // A zero or negative count returns before the block state is read.
        if (count <= 0) return;

        class_2680 state = world.method_8320(pos);
        class_2350 facing = state.method_11654(class_2383.field_11177);

        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 0.85; // 砂轮片位于方块中上部
        double cz = pos.method_10260() + 0.5;

        for (int i = 0; i < count; i++) {
            // 切线方向初速度：基础随机散射 + 频率联动推力
            double baseSpeed = 0.08 + world.field_9229.method_43058() * 0.16;
            // baseSpeed lies between 0.08 and 0.24, and speed scales it by 0.8 + 0.1 × frequency;
            // at frequency 5 the factor is 1.3, so a base of 0.16 gives 0.208, and at frequency 0
            // the factor is 0.8.
            double speed = baseSpeed * (0.8 + smoothFreq * 0.1);

            double vx, vy, vz;
            // 切线抛射方向基于砂轮朝向
            switch (facing) {
                // Each of the four facing cases throws along one horizontal axis at 0.5 to 1.0
                // times speed, with ±0.04 jitter on the other axis and an upward 0.3 × speed plus
                // up to 0.08.
                case field_11043 -> {
                    vx = (world.field_9229.method_43058() - 0.5) * 0.08;
                    vy = speed * 0.3 + world.field_9229.method_43058() * 0.08;
                    vz = -speed * (0.5 + world.field_9229.method_43058() * 0.5); // 向北抛出火星
                }
                case field_11035 -> {
                    vx = (world.field_9229.method_43058() - 0.5) * 0.08;
                    vy = speed * 0.3 + world.field_9229.method_43058() * 0.08;
                    vz = speed * (0.5 + world.field_9229.method_43058() * 0.5); // 向南抛出火星
                }
                case field_11034 -> {
                    vx = speed * (0.5 + world.field_9229.method_43058() * 0.5); // 向东抛出火星
                    vy = speed * 0.3 + world.field_9229.method_43058() * 0.08;
                    vz = (world.field_9229.method_43058() - 0.5) * 0.08;
                }
                case field_11039 -> {
                    vx = -speed * (0.5 + world.field_9229.method_43058() * 0.5); // 向西抛出火星
                    vy = speed * 0.3 + world.field_9229.method_43058() * 0.08;
                    vz = (world.field_9229.method_43058() - 0.5) * 0.08;
                }
                // Any other facing value gets wider ±0.075 horizontal scatter and a stronger
                // upward 0.5 × speed plus up to 0.1.
                default -> {
                    // 兜底上方散射
                    vx = (world.field_9229.method_43058() - 0.5) * 0.15;
                    vy = speed * 0.5 + world.field_9229.method_43058() * 0.1;
                    vz = (world.field_9229.method_43058() - 0.5) * 0.15;
                }
            }

            // 生成火花粒子（服务端发给客户端，数量 0 时偏移即速度）
            ((class_3218) world).method_65096(class_2398.field_29644, cx, cy, cz, 0, vx, vy, vz, 1.0);
        }
    }

    /**
     * Returns false when the stack has no field_49636 component; otherwise returns true at the
     * first entry whose comp_2395 is the same object (==) as field_23721.
     */
    private boolean hasAttackDamage(class_1799 stack) {
        class_9285 modifiers = stack.method_57824(class_9334.field_49636);
        if (modifiers == null) return false;

        for (class_9285.class_9287 entry : modifiers.comp_2393()) {
            if (entry.comp_2395() == class_5134.field_23721) {
                return true;
            }
        }
        return false;
    }
}
