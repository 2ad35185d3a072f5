/*
 * Hooks two methods of class_1792. After inventoryTick, it removes the SHARPENED component from
 * the stack once the world's tick counter has passed the stored expiryTick. After appendTooltip,
 * it adds a line showing the stored bonus. The expiry check runs only on a class_3218 world, only
 * for a non-empty stack, and only while the configured bonusDurationTicks is positive, which
 * matches how settlement assigns expiry ticks.
 */
package com.stone.grindstonesharpener.mixin;

import com.stone.grindstonesharpener.GrindstoneSharpener;
import com.stone.grindstonesharpener.component.SharpenedData;
import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Item类Mixin
 * 负责：移除过期的锋利属性，并在工具提示中显示锋利属性
 *
 * 方案：在 Item.inventoryTick() 末尾检查并移除过期属性
 */
@Mixin(class_1792.class)
public abstract class ItemMixin {

    /**
     * 在物品每tick更新时检查
     * 定期检查是否过期
     */
    @Inject(method = "inventoryTick", at = @At("TAIL"))
    private void checkSharpenedExpiry(class_1799 stack, class_1937 world,
                                     class_1297 entity, int slot, boolean selected, CallbackInfo ci) {
        if (world.field_9236) {
            return;
        }

        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        // 仅对非空物品处理
        if (stack.method_7960()) {
            return;
        }

        // 检查是否过期
        long durationTicks = GrindstoneSharpenerConfig.getInstance().bonusDurationTicks;
        // Under a non-positive duration, settlement stores Long.MAX_VALUE as the expiry, so there
        // is nothing to compare and the method returns early.
        if (durationTicks <= 0) {
            return;
        }

        SharpenedData data = stack.method_57824(GrindstoneSharpener.SHARPENED);
        if (data != null) {
            long currentTick = serverWorld.method_8510();
            // The test is strictly greater, so the bonus survives through the expiry tick itself;
            // the damage hook uses the same boundary.
            if (currentTick > data.expiryTick()) {
                // 过期则移除
                stack.method_57381(GrindstoneSharpener.SHARPENED);
            }
        }
    }

    /**
     * 在工具提示中显示锋利属性
     */
    @Inject(method = "appendTooltip", at = @At("TAIL"))
    private void appendSharpenedTooltip(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type, CallbackInfo ci) {
        SharpenedData data = stack.method_57824(GrindstoneSharpener.SHARPENED);
        if (data != null) {
            // The bonus reaches the translation key as text rounded to two decimals, so 1.456
            // shows as 1.46. This hook has no world check, so it runs wherever the tooltip is
            // built.
            tooltip.add(class_2561.method_43469("grindstonesharpener.tooltip",
                    String.format("%.2f", data.bonusAmount()))
                    .method_27692(class_124.field_1065));
        }
    }
}
