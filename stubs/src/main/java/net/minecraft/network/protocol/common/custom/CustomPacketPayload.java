// Stand-in for Minecraft's CustomPacketPayload: a mod's network message, known by its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamMemberEncoder;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A codec from a member-style writer ({@code (payload, buf)}) and a reader. */
    static <B, T extends CustomPacketPayload> StreamCodec<B, T> codec(StreamMemberEncoder<B, T> encoder, StreamDecoder<B, T> decoder) {
        return StreamCodec.of((buf, value) -> encoder.encode(value, buf), decoder);
    }

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
