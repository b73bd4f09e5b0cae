package com.pelrevel.alcubierreaeroportals;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.GlobalSavedSubLevelPointer;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Checks around AeroPortals' on-disk transfer journal ({@code data/aeroportals/pending}) for the ships
 * of a warp, and the saved copies of those ships.
 */
final class PendingTransfers {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private PendingTransfers() {}

    private record Entry(ResourceLocation source, ResourceLocation destination) {}

    static Path pendingDir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data")
                .resolve("aeroportals").resolve("pending");
    }

    static boolean hasEntry(MinecraftServer server, UUID ship) {
        return Files.exists(pendingDir(server).resolve(ship + ".nbt"));
    }

    /**
     * Before a warp: refuses while AeroPortals is finishing a transfer, or when a ship has a journal
     * entry whose other dimension isn't loaded or holds a second copy of it. Otherwise the journal
     * entries of the warped ships are retired.
     *
     * @return null when the ship may be warped, otherwise the message for the players aboard
     */
    static Component clearBeforeWarp(ServerLevel source, Collection<UUID> warpedShips) {
        MinecraftServer server = source.getServer();
        // Only ships with a journal file are examined; a warp with no journal entries never reads
        // the journal or scans other levels.
        List<UUID> pending = warpedShips.stream()
                .filter(ship -> hasEntry(server, ship)).toList();
        if (pending.isEmpty()) {
            return null;
        }
        try {
            // A .complete marker means AeroPortals is finishing a transfer itself
            if (completionInProgress(server)) {
                AlcubierreAeroPortals.LOGGER.warn(
                        "AeroPortals is part-way through finishing a transfer (a .complete marker is in "
                                + "{}); not warping {} until it is done", pendingDir(server), pending);
                return pendingMessage();
            }
            for (UUID ship : pending) {
                Entry entry = read(server, ship);
                // The current level is removed from the entry's two dimensions, so for a transfer
                // A->B seen from A only B is checked; if both are the same, nothing remains to
                // check.
                for (ResourceLocation other : dimensionsOtherThan(source, entry)) {
                    ServerLevel level = level(server, other);
                    // An unloaded dimension can't be searched for a copy, so the warp is refused
                    // rather than guessing.
                    if (level == null) {
                        AlcubierreAeroPortals.LOGGER.warn(
                                "AeroPortals has an unfinished transfer of ship {} involving {}, "
                                        + "which isn't loaded; not warping", ship, other);
                        return pendingMessage();
                    }
                    if (ShipStorage.hasCopy(level, ship)) {
                        AlcubierreAeroPortals.LOGGER.error(
                                "Ship {} is here in {} and a second copy of it is in {}: left behind by "
                                        + "AeroPortals' unfinished transfer {} -> {}. Not warping. Keep the "
                                        + "copy you want and remove the other one.",
                                ship, source.dimension().location(), other,
                                entry.source(), entry.destination());
                        return duplicateMessage(other);
                    }
                }
            }
            // No other copy exists anywhere, so the entries are stale
            for (UUID ship : pending) {
                retire(server, ship, "the ship is live in " + source.dimension().location()
                        + " and no other copy exists");
            }
            return null;
        } catch (IOException | RuntimeException e) {
            // When in doubt, don't warp
            AlcubierreAeroPortals.LOGGER.error(
                    "Couldn't check AeroPortals' unfinished transfer for {}; not warping", pending, e);
            return pendingMessage();
        }
    }

    /**
     * Refuses a warp into a dimension that already holds a saved copy of one of the ships.
     *
     * @return null when no ship has a copy in the destination, otherwise the message for the players aboard
     */
    static Component checkDestination(ServerLevel destination, Collection<UUID> warpedShips) {
        try {
            for (UUID ship : warpedShips) {
                if (ShipStorage.hasCopy(destination, ship)) {
                    AlcubierreAeroPortals.LOGGER.error(
                            "Ship {} already has a copy in {} (left behind by an earlier transfer); "
                                    + "not warping it there. Keep the copy you want and remove the other one.",
                            ship, destination.dimension().location());
                    return duplicateMessage(destination.dimension().location());
                }
            }
            return null;
        } catch (IOException | RuntimeException e) {
            AlcubierreAeroPortals.LOGGER.error(
                    "Couldn't check {} for copies of {}; not warping", destination.dimension().location(), warpedShips, e);
            return pendingMessage();
        }
    }

    /**
     * After AeroPortals moved the ships but kept journal entries for them: checks that each ship is
     * loaded in the destination with exactly one saved copy there and none left in the source, then
     * retires the entries.
     *
     * @return true when no journal entry is left for the warped ships
     */
    static boolean finishAfterMove(ServerLevel source, ServerLevel destination,
                                   Collection<UUID> warpedShips) {
        MinecraftServer server = source.getServer();
        // Only ships that still have an entry after AeroPortals returned need finishing; an empty
        // list means the journal was already cleared.
        List<UUID> pending = warpedShips.stream()
                .filter(ship -> hasEntry(server, ship)).toList();
        if (pending.isEmpty()) {
            return true;
        }
        AlcubierreAeroPortals.LOGGER.warn(
                "AeroPortals moved {} from {} to {} but kept its recovery journal (its read-back "
                        + "check failed, see the error above); finishing the transfer here",
                pending, source.dimension().location(), destination.dimension().location());
        try {
            if (completionInProgress(server)) {
                AlcubierreAeroPortals.LOGGER.error(
                        "AeroPortals left a .complete marker in {}; leaving its journal for {} alone",
                        pendingDir(server), pending);
                return false;
            }
            // Log what differs before anything is saved again
            for (UUID ship : pending) {
                // The differences are logged before the saves below, because saving rewrites the
                // stored copy and the mismatch could no longer be seen.
                logStoredDifference(destination, ship);
            }
            // The source is saved first so its on-disk storage no longer holds the ships before
            // hasCopy(source) is checked below.
            ShipStorage.saveAndFlush(source);
            for (UUID ship : pending) {
                if (ShipStorage.loaded(destination, ship) == null) {
                    AlcubierreAeroPortals.LOGGER.error(
                            "Ship {} isn't loaded in {} after the transfer; leaving AeroPortals' "
                                    + "journal entry", ship, destination.dimension().location());
                    return false;
                }
                // Save the destination once if no copy is on disk yet
                List<?> storedCopies = ShipStorage.storedCopies(destination, ship);
                if (storedCopies.isEmpty()) {
                    ShipStorage.saveAndFlush(destination);
                    storedCopies = ShipStorage.storedCopies(destination, ship);
                }
                // Zero copies after the save, or two or more, both keep the entry; only exactly
                // one stored copy counts as a finished move.
                if (storedCopies.size() != 1) {
                    AlcubierreAeroPortals.LOGGER.error(
                            "Ship {} has {} saved copies in {}, expected 1; leaving AeroPortals' journal entry",
                            ship, storedCopies.size(), destination.dimension().location());
                    return false;
                }
                // A copy still in the source would be a duplicate, so the entry is kept for
                // AeroPortals to recover.
                if (ShipStorage.hasCopy(source, ship)) {
                    AlcubierreAeroPortals.LOGGER.error(
                            "Ship {} still has a copy in {} after the transfer; "
                                    + "leaving AeroPortals' journal entry",
                            ship, source.dimension().location());
                    return false;
                }
            }
            // Every ship is verified before any entry is retired; one failure returns early and
            // leaves all the entries in place.
            for (UUID ship : pending) {
                retire(server, ship, "the ship is saved in " + destination.dimension().location()
                        + " and gone from " + source.dimension().location());
            }
            return true;
        } catch (IOException | RuntimeException e) {
            AlcubierreAeroPortals.LOGGER.error(
                    "Couldn't finish AeroPortals' transfer of {}; its journal entry stays", pending, e);
            return false;
        }
    }

    /** Logs how the saved copy of a loaded ship differs from the live ship. */
    private static void logStoredDifference(ServerLevel level, UUID ship) {
        try {
            // The comparison uses the serialization pointer of the live ship, so a ship that isn't
            // loaded has nothing to compare against.
            ServerSubLevel live = ShipStorage.loaded(level, ship);
            GlobalSavedSubLevelPointer pointer = live == null ? null : live.getLastSerializationPointer();
            CompoundTag stored = pointer == null ? null : ShipStorage.readStored(level, pointer);
            if (stored == null) {
                AlcubierreAeroPortals.LOGGER.warn("Ship {}: no saved copy in {} to compare with", ship,
                        level.dimension().location());
                return;
            }
            // The live ship is serialized with the dependencies of the stored copy, so both trees
            // are built the same way and their differences come from the ship itself.
            CompoundTag current = SubLevelSerializer.toData(live, SubLevelSerializer.fromData(stored).dependencies())
                    .fullTag();
            AlcubierreAeroPortals.LOGGER.warn("Ship {}: saved copy vs live ship in {}: {}",
                    ship, level.dimension().location(), NbtDiff.describe(stored, current, 15));
        } catch (IOException | RuntimeException e) {
            // This is diagnostics only, so a failure is logged and never stops finishing the
            // transfer.
            AlcubierreAeroPortals.LOGGER.warn("Couldn't compare the saved and live copies of ship {}", ship, e);
        }
    }

    /**
     * Moves a ship's journal entry out of AeroPortals' pending directory into this mod's
     * retired-journal directory, where it is kept for review.
     */
    private static void retire(MinecraftServer server, UUID ship, String reason) throws IOException {
        Path entry = pendingDir(server).resolve(ship + ".nbt");
        Path retiredDir = server.getWorldPath(LevelResource.ROOT).resolve("data")
                .resolve("alcubierreaeroportals").resolve("retired-journal");
        Files.createDirectories(retiredDir);
        // The timestamp has one-second resolution; retiring the same ship twice within one second
        // targets the same name, and the move fails because the file exists.
        Path retired = retiredDir.resolve(ship + "-" + LocalDateTime.now().format(STAMP) + ".nbt");
        try {
            // An atomic move keeps the entry from existing in both places or in neither if the
            // server stops part-way.
            Files.move(entry, retired, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // The file system can't move atomically; fall back to a plain move
            Files.move(entry, retired);
        }
        AlcubierreAeroPortals.LOGGER.warn("Retired AeroPortals' journal entry for ship {} ({});"
                + " kept a copy at {}", ship, reason, retired);
    }

    private static boolean completionInProgress(MinecraftServer server) throws IOException {
        Path dir = pendingDir(server);
        // A missing pending directory means there can be no marker, so this answers false without
        // listing anything.
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.anyMatch(file -> file.getFileName().toString().endsWith(".complete"));
        }
    }

    private static Entry read(MinecraftServer server, UUID ship) throws IOException {
        CompoundTag data = NbtIo.readCompressed(
                pendingDir(server).resolve(ship + ".nbt"), NbtAccounter.unlimitedHeap());
        // A missing key reads as an empty string; how parse handles that is left to the
        // RuntimeException catch in the callers.
        return new Entry(ResourceLocation.parse(data.getString("src_dim")),
                ResourceLocation.parse(data.getString("dst_dim")));
    }

    private static Set<ResourceLocation> dimensionsOtherThan(ServerLevel level, Entry entry) {
        // A LinkedHashSet collapses a same-dimension entry to one element and keeps
        // source-before-destination order for the logs.
        Set<ResourceLocation> dimensions = new LinkedHashSet<>(List.of(entry.source(), entry.destination()));
        dimensions.remove(level.dimension().location());
        return dimensions;
    }

    private static ServerLevel level(MinecraftServer server, ResourceLocation id) {
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    private static Component duplicateMessage(ResourceLocation location) {
        return Component.translatableWithFallback("message.alcubierreaeroportals.duplicate",
                "Warp aborted: this ship also exists in %s, left behind by an unfinished AeroPortals "
                        + "transfer. See the server log.", location.toString());
    }

    private static Component pendingMessage() {
        return Component.translatableWithFallback("message.alcubierreaeroportals.pending",
                "Warp aborted: AeroPortals still has an unfinished transfer recorded for this ship. "
                        + "See the server log.");
    }
}
