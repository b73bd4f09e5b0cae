/*
 * Holds one ship's LOD block grid and pose, and converts it between three forms: a compact cell
 * encoding, a network buffer and NBT for saving. encode run-length encodes a palette-index grid as
 * varint pairs and deflates it, and decode reverses that into a fixed-length short array.
 * write/read and save/load move the encoded cells bytes as they are, so a consumer decodes them
 * with cellCount() as the length. The palette maps each grid value to a block state.
 */
package com.pelrevel.sabledhships;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A ship's LOD block data plus its pose.
 *
 * <p>{@link #cells} holds the palette-index grid as produced by {@link #encode}.</p>
 */
public final class ShipSnapshot {

    /**
     * Set only by the constructor; read and load restore it before any other field.
     */
    public final UUID id;
    /** Ship name. Empty until known. */
    public String name = "";
    /** World-block origin of the snapshot box. */
    public int minX, minY, minZ;
    /** Grid size in cells. */
    public int sizeX, sizeY, sizeZ;
    /** Cell edge length in blocks. */
    public int res = 1;
    /** Block-state palette. */
    public BlockState[] palette = new BlockState[0];
    /** The palette-index grid, run-length encoded and deflated by {@link #encode}. */
    public byte[] cells = new byte[0];

    /** Number of solid cells. */
    public int solidCells;

    /**
     * Starts as identity orientation with unit scale, from ShipPose's field defaults.
     */
    public ShipPose pose = new ShipPose();

    /** Grid-content version. Bumps on block changes. */
    public int revision;

    /** Pose version. */
    public int poseVersion;

    public ShipSnapshot(UUID id) {
        this.id = id;
    }

    /**
     * The grid length to pass to decode, e.g. 64 × 32 × 64 gives 131072 cells.
     */
    public int cellCount() {
        return sizeX * sizeY * sizeZ;
    }

    /** Run-length encodes a palette-index grid as (run, value) varint pairs, then deflates the result. */
    public static byte[] encode(short[] grid) {
        // The capacity is only a size hint, at least 64 bytes.
        ByteArrayOutputStream rle = new ByteArrayOutputStream(Math.max(64, grid.length / 16));
        int i = 0;
        while (i < grid.length) {
            short v = grid[i];
            // run counts the following cells equal to v, so {0,0,0,5,5} emits the pairs (3,0) and
            // (2,5).
            int run = 1;
            while (i + run < grid.length && grid[i + run] == v) run++;
            writeVarInt(rle, run);
            // Masking writes the palette index as unsigned, so a short above 32767 keeps its value
            // instead of becoming a negative int.
            writeVarInt(rle, v & 0xffff);
            i += run;
        }
        byte[] raw = rle.toByteArray();

        // BEST_SPEED favours compression time over output size.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, raw.length / 4));
        byte[] buf = new byte[8192];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        // end releases the deflater's native zlib memory; the deflater cannot be reused after it.
        deflater.end();
        return out.toByteArray();
    }

    /** Inflates + RLE-expands {@link #encode} output back to a {@code length}-long grid.
     *  Corrupt data yields an all-zero grid. */
    public static short[] decode(byte[] data, int length) {
        short[] grid = new short[length];
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream infl = new ByteArrayOutputStream(Math.max(64, data.length * 4));
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // If nothing came out and the inflater wants more input or a preset dictionary,
                // the stream is truncated or cannot be read, so the loop stops instead of
                // spinning; whatever was already inflated is still expanded below.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                infl.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            // A malformed stream returns the untouched all-zero grid; the finally block still ends
            // the inflater.
            return grid;
        } finally {
            inflater.end();
        }
        byte[] raw = infl.toByteArray();

        // A one-element array lets readVarInt advance a cursor shared with this loop.
        int[] c = {0};
        int idx = 0;
        // Stops at the end of the data or once length cells are filled, so short data leaves
        // trailing zeros and extra runs are ignored.
        while (c[0] < raw.length && idx < length) {
            int run = readVarInt(raw, c);
            short v = (short) readVarInt(raw, c);
            // Clamping to length keeps an oversized run from writing past the array.
            int end = Math.min(length, idx + run);
            // Zero runs need no writes because a new short array is already zero.
            if (v != 0) for (int k = idx; k < end; k++) grid[k] = v;
            idx = end;
        }
        return grid;
    }

    private static void writeVarInt(ByteArrayOutputStream out, int v) {
        // Emits 7 bits per byte, low bits first, with the high bit marking that more bytes follow:
        // 300 becomes 0xAC 0x02. The unsigned shift makes negative values end after five bytes.
        while ((v & ~0x7F) != 0) {
            out.write((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write(v);
    }

    private static int readVarInt(byte[] data, int[] c) {
        int v = 0, shift = 0;
        // Ends at a byte without the high bit or at the end of the data, returning the bits
        // gathered so far.
        while (c[0] < data.length) {
            int b = data[c[0]++] & 0xff;
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
            shift += 7;
        }
        return v;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(id);
        // read uses the same 256-character limit.
        buf.writeUtf(name, 256);
        buf.writeVarInt(revision);
        buf.writeVarInt(minX); buf.writeVarInt(minY); buf.writeVarInt(minZ);
        buf.writeVarInt(sizeX); buf.writeVarInt(sizeY); buf.writeVarInt(sizeZ);
        buf.writeVarInt(res);
        buf.writeVarInt(palette.length);
        // Palette entries travel as numeric block-state ids, which read maps back with
        // Block.stateById.
        for (BlockState s : palette) buf.writeVarInt(Block.getId(s));
        // cells stays encoded on the wire; solidCells is not written, so a snapshot built by read
        // has solidCells 0.
        buf.writeByteArray(cells);
        pose.write(buf);
    }

    public static ShipSnapshot read(FriendlyByteBuf buf) {
        ShipSnapshot s = new ShipSnapshot(buf.readUUID());
        s.name = buf.readUtf(256);
        s.revision = buf.readVarInt();
        s.minX = buf.readVarInt(); s.minY = buf.readVarInt(); s.minZ = buf.readVarInt();
        s.sizeX = buf.readVarInt(); s.sizeY = buf.readVarInt(); s.sizeZ = buf.readVarInt();
        // A res of 0 or less becomes 1.
        s.res = Math.max(1, buf.readVarInt());
        int palLen = buf.readVarInt();
        s.palette = new BlockState[palLen];
        for (int i = 0; i < palLen; i++) s.palette[i] = Block.stateById(buf.readVarInt());
        s.cells = buf.readByteArray();
        s.pose = ShipPose.read(buf);
        return s;
    }

    // ===== Persistence =====

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putUUID("id", id);
        t.putString("name", name);
        t.putInt("revision", revision);
        // load applies min and size only when each array has exactly three entries; otherwise
        // those fields stay 0.
        t.putIntArray("min", new int[]{minX, minY, minZ});
        t.putIntArray("size", new int[]{sizeX, sizeY, sizeZ});
        t.putInt("res", res);
        t.putInt("solid", solidCells);
        ListTag pal = new ListTag();
        // Saved as block-state compounds rather than numeric ids.
        for (BlockState s : palette) pal.add(NbtUtils.writeBlockState(s));
        t.put("palette", pal);
        t.putByteArray("cells", cells);
        t.put("pose", pose.save());
        return t;
    }

    public static ShipSnapshot load(CompoundTag t, HolderLookup.Provider prov) {
        ShipSnapshot s = new ShipSnapshot(t.getUUID("id"));
        s.name = t.getString("name");
        s.revision = t.getInt("revision");
        int[] min = t.getIntArray("min");
        int[] size = t.getIntArray("size");
        if (min.length == 3) { s.minX = min[0]; s.minY = min[1]; s.minZ = min[2]; }
        if (size.length == 3) { s.sizeX = size[0]; s.sizeY = size[1]; s.sizeZ = size[2]; }
        // A missing res key reads as 0 and is raised to 1.
        s.res = Math.max(1, t.getInt("res"));
        s.solidCells = t.getInt("solid");
        HolderLookup.RegistryLookup<Block> blocks = prov.lookupOrThrow(Registries.BLOCK);
        ListTag pal = t.getList("palette", Tag.TAG_COMPOUND);
        s.palette = new BlockState[pal.size()];
        for (int i = 0; i < pal.size(); i++) {
            BlockState bs = NbtUtils.readBlockState(blocks, pal.getCompound(i));
            // A null result becomes air, so the palette holds no null entries.
            s.palette[i] = bs == null ? Blocks.AIR.defaultBlockState() : bs;
        }
        s.cells = t.getByteArray("cells");
        // A missing pose compound loads as an empty tag, which ShipPose.load fills with identity
        // orientation and unit scale.
        s.pose = ShipPose.load(t.getCompound("pose"));
        return s;
    }

}
