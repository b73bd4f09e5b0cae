// Stand-in for Minecraft's LongTag: a long of NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public long getAsLong() { return value; }
    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
}
