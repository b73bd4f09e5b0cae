// Stand-in for Minecraft's ByteBufCodecs: the codecs of plain values over a netty buffer.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buf) { return buf.readBoolean(); }

        @Override
        public void encode(ByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    /** An int in groups of 7 bits, low group first; the top bit of each byte says another follows. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) {
                    throw new IllegalArgumentException("VarInt too big");
                }
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buf.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buf.writeByte(v);
        }
    };

    /** A long in groups of 7 bits, low group first; the top bit of each byte says another follows. */
    StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buf) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 70) {
                    throw new IllegalArgumentException("VarLong too big");
                }
                byte b = buf.readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        @Override
        public void encode(ByteBuf buf, Long value) {
            long v = value;
            while ((v & ~0x7FL) != 0) {
                buf.writeByte((int) (v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buf.writeByte((int) v);
        }
    };

    /** A UTF-8 string of at most {@code maxLength} chars, after its byte length as a VarInt. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        // Length errors throw IllegalArgumentException here, where Minecraft's string codec throws
        // netty's DecoderException when reading and EncoderException when writing.
        return new StreamCodec<>() {
            @Override
            public String decode(ByteBuf buf) {
                int bytes = VAR_INT.decode(buf);
                if (bytes > maxLength * 3) {
                    throw new IllegalArgumentException("String too long (" + bytes + " bytes, max " + maxLength * 3 + ")");
                }
                String s = buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
                if (s.length() > maxLength) {
                    throw new IllegalArgumentException("String too long (" + s.length() + " characters, max " + maxLength + ")");
                }
                return s;
            }

            @Override
            public void encode(ByteBuf buf, String value) {
                if (value.length() > maxLength) {
                    throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
                }
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buf, bytes.length);
                buf.writeBytes(bytes);
            }
        };
    }
}
