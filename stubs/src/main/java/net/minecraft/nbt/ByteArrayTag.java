// Stand-in for Minecraft's ByteArrayTag: a byte array of NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Equality here is by array identity, unlike Minecraft's ByteArrayTag, which compares the arrays'
 * contents.
 */
public record ByteArrayTag(byte[] value) implements Tag {
    public byte[] getAsByteArray() { return value; }
    @Override public byte getId() { return TAG_BYTE_ARRAY; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }
}
