// Stand-in for Minecraft's DoubleTag: a double of NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    public double getAsDouble() { return value; }
    @Override public String toString() { return value + "d"; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
}
