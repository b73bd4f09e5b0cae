// Stand-in for Sable's SubLevelStorageFile: one file of saved sub-levels, a header of slots over a data file.
package dev.ryanhcode.sable.sublevel.storage.region;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * The header holds {@link #SLOTS} ints: 0 for an empty slot, else one more than the offset of the
 * slot's record in the data file, which several files share. A record is its length, then one compound.
 */
public class SubLevelStorageFile implements AutoCloseable {
    public static final int SLOTS = 1024;
    private final RandomAccessFile header;
    private final RandomAccessFile data;

    public SubLevelStorageFile(Path headerFile, Path dataFile) throws IOException {
        this.header = new RandomAccessFile(headerFile.toFile(), "rw");
        this.data = new RandomAccessFile(dataFile.toFile(), "rw");
        if (header.length() < SLOTS * 4L) {
            header.setLength(SLOTS * 4L);
        }
    }

    /** The compound in the slot, or null for an empty slot. */
    public CompoundTag read(int index) throws IOException {
        header.seek(index * 4L);
        int offset = header.readInt();
        if (offset == 0) {
            return null;
        }
        data.seek(offset - 1L);
        byte[] bytes = new byte[data.readInt()];
        data.readFully(bytes);
        return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    /** Puts the compound in the slot, appending its record to the data file; null empties the slot. */
    public void write(int index, CompoundTag tag) throws IOException {
        int offset = 0;
        if (tag != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            offset = (int) data.length() + 1;
            data.seek(data.length());
            data.writeInt(bytes.size());
            data.write(bytes.toByteArray());
        }
        header.seek(index * 4L);
        header.writeInt(offset);
    }

    /** The first empty slot, or -1 when every slot is taken. */
    public int freeSlot() throws IOException {
        header.seek(0);
        for (int i = 0; i < SLOTS; i++) {
            if (header.readInt() == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        header.close();
        data.close();
    }
}
