package com.pelrevel.createresearch.points;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/** A data-map value: the number of Research Points one unit of an item is worth. */
public record ResearchValue(int points) {
    public static final Codec<ResearchValue> CODEC = RecordCodecBuilder.create(i ->
            i.group(ExtraCodecs.NON_NEGATIVE_INT.fieldOf("points").forGetter(ResearchValue::points))
                    .apply(i, ResearchValue::new));
}
