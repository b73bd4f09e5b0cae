// Stand-in for Sable's SubLevelStorage: a level's saved sub-levels, in region files of one folder.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import dev.ryanhcode.sable.sublevel.storage.holding.GlobalSavedSubLevelPointer;
import dev.ryanhcode.sable.sublevel.storage.holding.SavedSubLevelPointer;
import dev.ryanhcode.sable.sublevel.storage.region.SubLevelRegionFile;
import dev.ryanhcode.sable.sublevel.storage.region.SubLevelStorageFile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

/**
 * Writes are held until {@link #flush()}. Region (rx, rz) has the index {@code r.rx.rz.slvlr} (per chunk,
 * "pointers": the packed pointers of the sub-levels saved in it), the storage files {@code r.rx.rz.n.slvls}
 * (per slot, one sub-level's full tag) and the data file {@code r.rx.rz.r} that keeps the records of both.
 */
public class SubLevelStorage {
    private final Path folder;
    /** Held writes: a sub-level's full tag, or null to take it out of the storage. */
    private final Map<UUID, CompoundTag> held = new LinkedHashMap<>();
    /** Where each sub-level written by this storage is saved. */
    private final Map<UUID, GlobalSavedSubLevelPointer> saved = new HashMap<>();

    public SubLevelStorage(Path folder) {
        this.folder = folder;
    }

    public Path getFolder() { return folder; }

    /** Holds the full tag of a sub-level (see {@link SubLevelSerializer}) for the next flush. */
    public void write(UUID id, CompoundTag fullTag) { held.put(id, fullTag); }

    /** Takes the sub-level out of the storage at the next flush. */
    public void remove(UUID id) { held.put(id, null); }

    public CompoundTag getHeld(UUID id) { return held.get(id); }

    /** Where the sub-level was last written, or null. */
    public GlobalSavedSubLevelPointer getPointer(UUID id) { return saved.get(id); }

    public CompoundTag read(GlobalSavedSubLevelPointer pointer) throws IOException {
        try (SubLevelStorageFile file = storageFile(pointer.chunkPos(), pointer.storageIndex())) {
            return file.read(pointer.subLevelIndex());
        }
    }

    /** Writes the held sub-levels to the files, each in the chunk it stands in, and drops their old records. */
    public void flush() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<UUID, CompoundTag> entry : held.entrySet()) {
            GlobalSavedSubLevelPointer old = saved.remove(entry.getKey());
            if (old != null) {
                try (SubLevelStorageFile file = storageFile(old.chunkPos(), old.storageIndex())) {
                    file.write(old.subLevelIndex(), null);
                }
                index(old, false);
            }
            if (entry.getValue() == null) {
                continue;
            }
            ChunkPos pos = SubLevelSerializer.chunkOf(entry.getValue());
            GlobalSavedSubLevelPointer pointer = null;
            for (int storageIndex = 0; pointer == null; storageIndex++) {
                try (SubLevelStorageFile file = storageFile(pos, storageIndex)) {
                    int slot = file.freeSlot();
                    if (slot >= 0) {
                        file.write(slot, entry.getValue());
                        pointer = new GlobalSavedSubLevelPointer(pos, storageIndex, slot);
                    }
                }
            }
            index(pointer, true);
            saved.put(entry.getKey(), pointer);
        }
        held.clear();
    }

    /** Adds the pointer to, or takes it from, the "pointers" of its chunk in the region index. */
    private void index(GlobalSavedSubLevelPointer pointer, boolean add) throws IOException {
        ChunkPos pos = pointer.chunkPos();
        String region = "r." + pos.getRegionX() + "." + pos.getRegionZ();
        try (SubLevelRegionFile index = new SubLevelRegionFile(folder.resolve(region + ".slvlr"), folder.resolve(region + ".r"))) {
            int slot = index.getIndex(pos.x & 31, pos.z & 31);
            CompoundTag tag = index.read(slot);
            int packed = new SavedSubLevelPointer(pointer.storageIndex(), pointer.subLevelIndex()).pack();
            IntStream kept = Arrays.stream(tag == null ? new int[0] : tag.getIntArray("pointers")).filter(p -> p != packed);
            int[] pointers = (add ? IntStream.concat(kept, IntStream.of(packed)) : kept).toArray();
            CompoundTag updated = new CompoundTag();
            updated.putIntArray("pointers", pointers);
            index.write(slot, pointers.length == 0 ? null : updated);
        }
    }

    private SubLevelStorageFile storageFile(ChunkPos pos, int storageIndex) throws IOException {
        String region = "r." + pos.getRegionX() + "." + pos.getRegionZ();
        return new SubLevelStorageFile(folder.resolve(region + "." + storageIndex + ".slvls"), folder.resolve(region + ".r"));
    }
}
