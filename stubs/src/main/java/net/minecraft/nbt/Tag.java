// Stand-in for Minecraft's Tag: a value of NBT, the game's saved data format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    /** The value as text; a string's own text. */
    default String getAsString() { return toString(); }

    /** Writes the value, without its id, as {@link NbtIo} reads it back. */
    void write(DataOutput out) throws IOException;
}
