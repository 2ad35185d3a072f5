/*
 * Clears the SHARPENED component from a stack whenever setDamage is about to lower its damage
 * value, so any repair that goes through setDamage also removes the bonus.
 */
package com.stone.grindstonesharpener.mixin;

import com.stone.grindstonesharpener.GrindstoneSharpener;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ItemStack类的Mixin
 * 通过监听 setDamage() 方法检测耐久度变化
 */
@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    /**
     * 监听耐久度变化，当耐久被修复时（新损伤值小于旧损伤值），移除锋利属性
     */
    @Inject(method = "setDamage", at = @At("HEAD"))
    private void onSetDamage(int damage, CallbackInfo ci) {
        class_1799 self = (class_1799)(Object)this;

        if (!self.method_57826(GrindstoneSharpener.SHARPENED)) {
            return;
        }

        // 获取修改前的损伤值
        int oldDamage = self.method_7919();

        // 如果新损伤值小于旧损伤值（耐久被修复），移除锋利属性
        if (damage < oldDamage) {
            // The hook runs at HEAD, before the new value is stored, so method_7919 above still
            // returns the old damage. Equal or higher damage keeps the bonus.
            self.method_57381(GrindstoneSharpener.SHARPENED);
        }
    }
}
