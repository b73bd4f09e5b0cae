/*
 * Finds copies of a Sable sub-level by UUID in three places: the live container, the holding chunk
 * map, and the on-disk holding storage. storedCopies flushes holding storage and lists the region
 * index files whose names match HOLDING_FILE. It then reads every chunk slot's packed pointer list
 * and resolves each pointer through read. read opens .slvls storage files into a map that its
 * caller owns and closes in a finally block. readStored uses read for a single pointer, and
 * saveAndFlush saves the level and flushes storage so that later raw reads see current data.
 */
package com.pelrevel.alcubierreaeroportals;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.GlobalSavedSubLevelPointer;
import dev.ryanhcode.sable.sublevel.storage.holding.SavedSubLevelPointer;
import dev.ryanhcode.sable.sublevel.storage.region.SubLevelRegionFile;
import dev.ryanhcode.sable.sublevel.storage.region.SubLevelStorageFile;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Lookups over Sable's ship storage. Stored-copy enumeration opens its own private file
 * handles and closes them afterwards.
 */
final class ShipStorage {

    /**
     * Matches index file names such as r.-1.2.slvlr, where groups 1 and 2 are the signed region X
     * and Z.
     */
    private static final Pattern HOLDING_FILE = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.slvlr");
    /**
     * Applies both to .slvlr index files here and to .slvls storage files inside read.
     */
    private static final long HEADER_BYTES = 4096L; // files smaller than this are skipped
    /**
     * A region is 32×32 chunks, so storedCopies reads 1024 slots per index file.
     */
    private static final int REGION_SIDE = 32;

    private ShipStorage() {
    }

    static ServerSubLevelContainer container(final ServerLevel level) {
        return SubLevelContainer.getContainer(level);
    }

    /** The live ship, if it's currently loaded in the level. */
    static ServerSubLevel loaded(final ServerLevel level, final UUID uuid) {
        final ServerSubLevelContainer container = container(level);
        if (container == null) {
            return null;
        }
        // Yields null when the UUID is unknown, maps to a non-server sub-level, or maps to one
        // flagged as removed.
        return container.getSubLevel(uuid) instanceof ServerSubLevel sub && !sub.isRemoved() ? sub : null;
    }

    /**
     * Whether a copy of this ship already exists here: loaded, on a chunk, or parked in
     * storage.
     */
    static boolean hasCopy(final ServerLevel level, final UUID uuid) throws IOException {
        final ServerSubLevelContainer container = container(level);
        if (container == null) {
            return false;
        }
        // Checks run in cost order and short-circuit, so the file scan in storedCopies (including
        // its flush) only runs when no live or held copy exists.
        return loaded(level, uuid) != null
                || container.getHoldingChunkMap().getHoldingSubLevel(uuid) != null
                || !storedCopies(level, uuid).isEmpty();
    }

    /**
     * Pointers to every stored file copy of the UUID. There can be more than one entry.
     */
    static List<GlobalSavedSubLevelPointer> storedCopies(final ServerLevel level, final UUID uuid)
            throws IOException {
        final List<GlobalSavedSubLevelPointer> found = new ArrayList<>();
        final ServerSubLevelContainer container = container(level);
        if (container == null) {
            return found;
        }
        final SubLevelStorage holding = container.getHoldingChunkMap().getStorage();
        // Flushing before the listing lets the raw reads below see what the holding storage had
        // pending.
        holding.flush();
        final Path folder = holding.getFolder();
        if (!Files.isDirectory(folder)) {
            return found;
        }
        final List<Path> holdingFiles;
        // The Files.list stream must be closed; toList materialises the paths before the try block
        // closes it.
        try (Stream<Path> files = Files.list(folder)) {
            holdingFiles = files.filter(p -> HOLDING_FILE.matcher(p.getFileName().toString()).matches()).toList();
        }

        // Cached by storage file name, so a .slvls file that pointers from many chunks reference
        // is opened once; the finally block closes every entry, even when an IOException escapes.
        final Map<String, SubLevelStorageFile> open = new HashMap<>();
        try {
            for (final Path holdingFile : holdingFiles) {
                if (Files.size(holdingFile) < HEADER_BYTES) {
                    continue;
                }
                // The filter dropped its matcher, so a fresh one is needed to read the groups; the
                // check also guards the group calls.
                final Matcher matcher = HOLDING_FILE.matcher(holdingFile.getFileName().toString());
                if (!matcher.matches()) {
                    continue;
                }
                final int regionX = Integer.parseInt(matcher.group(1));
                final int regionZ = Integer.parseInt(matcher.group(2));
                // Own handles over both files, so Sable's shared ones are never touched.
                try (SubLevelRegionFile holdingRegion = new SubLevelRegionFile(holdingFile,
                        folder.resolve("r." + regionX + "." + regionZ + ".r"))) {
                    for (int lx = 0; lx < REGION_SIDE; lx++) {
                        for (int lz = 0; lz < REGION_SIDE; lz++) {
                            final CompoundTag tag = holdingRegion.read(holdingRegion.getIndex(lx, lz));
                            if (tag == null) {
                                continue;
                            }
                            // Turns a region-relative slot into an absolute chunk; e.g. regionX -1
                            // and lx 3 give chunk X -32 + 3 = -29.
                            final ChunkPos pos = new ChunkPos(regionX * REGION_SIDE + lx, regionZ * REGION_SIDE + lz);
                            // A missing "pointers" key yields an empty array, so such chunks add
                            // nothing.
                            for (final int packed : tag.getIntArray("pointers")) {
                                // Each int carries a storage index and a sub-level index; pairing
                                // them with the chunk position makes the global pointer.
                                final SavedSubLevelPointer local = SavedSubLevelPointer.unpack(packed);
                                final GlobalSavedSubLevelPointer pointer = new GlobalSavedSubLevelPointer(
                                        pos, local.storageIndex(), local.subLevelIndex());
                                final CompoundTag data = read(folder, pointer, open);
                                // Skips records from missing or undersized storage files (null),
                                // and records without a UUID; every matching record is added, so
                                // duplicates all appear.
                                if (data != null && data.hasUUID("uuid") && uuid.equals(data.getUUID("uuid"))) {
                                    found.add(pointer);
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // A close failure is only logged, so the remaining files still close and the result or
            // original exception is not replaced.
            for (final SubLevelStorageFile file : open.values()) {
                try {
                    file.close();
                } catch (final Exception e) {
                    AlcubierreAeroPortals.LOGGER.debug("Couldn't close Sable storage file", e);
                }
            }
        }
        return found;
    }

    /** Reads one record straight from its .slvls file. */
    static CompoundTag readStored(final ServerLevel level, final GlobalSavedSubLevelPointer pointer)
            throws IOException {
        final Map<String, SubLevelStorageFile> open = new HashMap<>();
        try {
            // A map used only for this call ensures that the one handle read may open is closed
            // before returning.
            return read(container(level).getHoldingChunkMap().getStorage().getFolder(), pointer, open);
        } finally {
            for (final SubLevelStorageFile file : open.values()) {
                try {
                    file.close();
                } catch (final Exception e) {
                    AlcubierreAeroPortals.LOGGER.debug("Couldn't close Sable storage file", e);
                }
            }
        }
    }

    private static CompoundTag read(final Path folder, final GlobalSavedSubLevelPointer pointer,
            final Map<String, SubLevelStorageFile> open) throws IOException {
        // E.g. a chunk in region (-1, 2) with storage index 0 gives "r.-1.2.0.slvls" with
        // companion "r.-1.2.r".
        final String name = "r." + pointer.chunkPos().getRegionX() + "." + pointer.chunkPos().getRegionZ();
        final String storageName = name + "." + pointer.storageIndex() + ".slvls";
        SubLevelStorageFile storage = open.get(storageName);
        if (storage == null) {
            final Path storagePath = folder.resolve(storageName);
            // Missing or undersized files give null rather than an exception; nothing is cached
            // for them, so later pointers to the same name repeat this check.
            if (!Files.exists(storagePath) || Files.size(storagePath) < HEADER_BYTES) {
                return null;
            }
            storage = new SubLevelStorageFile(storagePath, folder.resolve(name + ".r"));
            open.put(storageName, storage);
        }
        return storage.read(pointer.subLevelIndex());
    }

    /**
     * Saves the level and flushes Sable's holding storage before raw file reads begin.
     */
    static void saveAndFlush(final ServerLevel level) throws IOException {
        // The level save comes before the flush, so holding storage is flushed after whatever the
        // save produced.
        level.save(null, true, false);
        container(level).getHoldingChunkMap().getStorage().flush();
    }
}
