// Stand-in for Minecraft's FriendlyByteBuf: the buffer a payload is written into; a growable heap buffer.
package net.minecraft.network;

import java.util.UUID;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Owns a fresh heap buffer, unlike Minecraft's FriendlyByteBuf, which wraps a ByteBuf passed
     * to its constructor.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }

    /** A long in groups of 7 bits, low group first; the top bit of each byte says another follows. */
    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) {
                throw new IllegalArgumentException("VarLong too big");
            }
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** The length as a VarInt, then each int as a VarInt. */
    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int value : values) {
            writeVarInt(value);
        }
        return this;
    }

    /**
     * No size check: Minecraft throws when the read length exceeds the readable bytes, before
     * allocating the array.
     */
    public int[] readVarIntArray() {
        int[] values = new int[readVarInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readVarInt();
        }
        return values;
    }

    /** One long: x and z in 26 bits each, y in the low 12. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | (long) pos.getY() & 0xFFFL);
        return this;
    }

    public BlockPos readBlockPos() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        ByteBufCodecs.stringUtf8(maxLength).encode(this, value);
        return this;
    }

    public String readUtf(int maxLength) { return ByteBufCodecs.stringUtf8(maxLength).decode(this); }

    /** At most 32767 characters. */
    public FriendlyByteBuf writeUtf(String value) { return writeUtf(value, 32767); }

    public String readUtf() { return readUtf(32767); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    /** The length as a VarInt, then the bytes. */
    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        int length = readVarInt();
        if (length > readableBytes()) {
            throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + readableBytes());
        }
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }
}
