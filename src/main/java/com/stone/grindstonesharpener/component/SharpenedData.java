/*
 * Immutable pair of a bonus amount and an expiry tick, with two serializers: a Codec that reads
 * and writes it as an object with keys "bonus" and "expiry", and a packet codec that carries the
 * same two values in a fixed order.
 */
package com.stone.grindstonesharpener.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SharpenedData(double bonusAmount, long expiryTick) {
    /**
     * The stored keys are "bonus" and "expiry", not the component names, so renaming either key
     * stops earlier written data from decoding.
     */
    public static final Codec<SharpenedData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.DOUBLE.fieldOf("bonus").forGetter(SharpenedData::bonusAmount),
                    Codec.LONG.fieldOf("expiry").forGetter(SharpenedData::expiryTick)
            ).apply(instance, SharpenedData::new)
    );

    /**
     * Writes bonusAmount then expiryTick and reads them back in that order, so reordering one pair
     * breaks decoding.
     */
    public static final class_9139<class_9129, SharpenedData> PACKET_CODEC = class_9139.method_56435(
            class_9135.field_48553, SharpenedData::bonusAmount,
            class_9135.field_48551, SharpenedData::expiryTick,
            SharpenedData::new
    );
}
