// Stand-in for Minecraft's NbtIo: NBT files, gzip-compressed.
package net.minecraft.nbt;

import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            tag.write(out);
        }
    }

    /**
     * The accounter is ignored, so nothing limits size or depth, unlike Minecraft, which throws
     * once its limit is passed.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            return (CompoundTag) read(Tag.TAG_COMPOUND, in);
        }
    }

    /** A compound written by {@link #write(CompoundTag, DataOutput)}, uncompressed. */
    public static CompoundTag read(DataInput in) throws IOException {
        return (CompoundTag) read(Tag.TAG_COMPOUND, in);
    }

    /**
     * Writes only the compound's entries, without the leading type byte and empty name that
     * Minecraft writes before a root tag, so these bytes don't match its files.
     */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        tag.write(out);
    }

    private static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new ByteArrayTag(bytes);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return new IntArrayTag(ints);
            }
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(type, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.put(key, read(type, in));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
