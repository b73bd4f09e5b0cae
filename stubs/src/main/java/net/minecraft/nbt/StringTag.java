// Stand-in for Minecraft's StringTag: a string of NBT.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    @Override public String getAsString() { return value; }
    /**
     * No escaping, unlike Minecraft, which escapes backslashes and quote characters inside.
     */
    @Override public String toString() { return "\"" + value + "\""; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
}
