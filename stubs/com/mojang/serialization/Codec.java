// Stand-in for DataFixerUpper's Codec: only what SharpenedData calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.PrimitiveCodec;

public interface Codec<A> {
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {};
    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {};

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {};
    }
}
