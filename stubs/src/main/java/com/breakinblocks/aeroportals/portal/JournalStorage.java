// Stand-in for AeroPortals' JournalStorage: the recovery journal of ship transfers, a file per ship.
package com.breakinblocks.aeroportals.portal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/** An entry is {@code data/aeroportals/pending/<ship>.nbt}, gzip NBT naming the transfer's {@code src_dim} and {@code dst_dim}. */
public final class JournalStorage {
    public static Path pendingDir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("aeroportals").resolve("pending");
    }

    /** Records a transfer before anything moves. */
    public static void write(MinecraftServer server, UUID ship, ResourceKey<Level> source, ResourceKey<Level> destination) throws IOException {
        CompoundTag entry = new CompoundTag();
        entry.putString("src_dim", source.location().toString());
        entry.putString("dst_dim", destination.location().toString());
        NbtIo.writeCompressed(entry, pendingDir(server).resolve(ship + ".nbt"));
    }

    /** True when the copy saved in the destination is the ship live there, so the entry may go. */
    public static boolean verifySaved(CompoundTag saved, CompoundTag generated) {
        return saved != null && saved.equals(generated);
    }

    public static void clear(MinecraftServer server, UUID ship) throws IOException {
        Files.deleteIfExists(pendingDir(server).resolve(ship + ".nbt"));
    }
}
