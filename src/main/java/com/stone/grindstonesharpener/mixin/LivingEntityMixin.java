/*
 * Raises the amount that damage passes to applyDamage by the SHARPENED bonus on the attacker's
 * stack from method_6047. The stack is read at the moment of the hit. Only damage whose source
 * attacker is a class_1657 is changed. A bonus past its expiry adds nothing, even if the inventory
 * hook has not removed it yet.
 */
package com.stone.grindstonesharpener.mixin;

import com.stone.grindstonesharpener.GrindstoneSharpener;
import com.stone.grindstonesharpener.component.SharpenedData;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * LivingEntity类Mixin
 * 负责：攻击时注入锋利伤害加成
 *
 * 方案：使用 @ModifyArgs 在 applyDamage 调用时直接修改伤害参数
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * 修改damage()方法中对applyDamage()的调用
     * 直接增加伤害值
     */
    @ModifyArgs(
            method = "damage",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/entity/LivingEntity;applyDamage(Lnet/minecraft/server/world/ServerWorld;Lnet/minecraft/entity/damage/DamageSource;F)V")
    )
    private void modifySharpenedDamage(Args args) {
        // 签名：applyDamage(ServerWorld world, DamageSource source, float amount)
        class_3218 world = args.get(0);
        class_1282 source = args.get(1);
        float amount = args.get(2);

        // 仅处理由玩家造成的伤害
        class_1297 attacker = source.method_5529();
        // Sources with a non-player attacker, or with no attacker at all (instanceof is false for
        // null), leave the arguments untouched.
        if (!(attacker instanceof class_1657 player)) {
            return;
        }

        // 获取主手物品
        class_1799 weapon = player.method_6047();
        SharpenedData data = weapon.method_57824(GrindstoneSharpener.SHARPENED);
        if (data == null) {
            return;
        }

        // 检查是否过期
        long currentTick = world.method_8510();
        // Expired bonuses are skipped here. Otherwise the amount is increased: 6.0 with
        // bonusAmount 1.25 becomes 7.25 before applyDamage runs.
        if (currentTick > data.expiryTick()) {
            return;
        }

        // 增加伤害值
        args.set(2, amount + (float) data.bonusAmount());
    }
}
