// Stand-in for Minecraft's IntArrayTag: an int array of NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    public int[] getAsIntArray() { return value; }
    @Override public byte getId() { return TAG_INT_ARRAY; }

    /** By content, as two arrays of the same ints are the same value. */
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag other && Arrays.equals(value, other.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { return Arrays.toString(value); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) {
            out.writeInt(v);
        }
    }
}
