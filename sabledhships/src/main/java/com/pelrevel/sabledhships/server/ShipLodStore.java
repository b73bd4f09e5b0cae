/*
 * Stores ship snapshots for one level as saved data, reached through get(level), which loads or
 * creates it in the level's data storage under a fixed name. put, clear and any remove that finds
 * the id mark the data dirty so it is written on save; save writes a "ships" list and load
 * rebuilds the map from it, skipping entries that fail to parse.
 */
package com.pelrevel.sabledhships.server;

import com.pelrevel.sabledhships.ShipSnapshot;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level saved data: the server-side store of ship snapshots.
 */
public final class ShipLodStore extends SavedData {
    private static final String FILE = "sabledhships";
    /**
     * Insertion order fixes the order of all() and save; replacing an existing id keeps its place.
     */
    private final Map<UUID, ShipSnapshot> ships = new LinkedHashMap<>();

    public static ShipLodStore get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                ShipLodStore::new,
                ShipLodStore::load,
                null
        ), FILE);
    }

    public ShipSnapshot get(UUID id) {
        return ships.get(id);
    }

    /**
     * A live view of the map, not a copy, so later puts and removes show through it.
     */
    public Collection<ShipSnapshot> all() {
        return ships.values();
    }

    public void put(ShipSnapshot snapshot) {
        ships.put(snapshot.id, snapshot);
        setDirty();
    }

    public boolean remove(UUID id) {
        boolean removed = ships.remove(id) != null;
        if (removed) {
            // Dirty only when something was actually removed, so missing ids cause no save.
            setDirty();
        }
        return removed;
    }

    public void clear() {
        ships.clear();
        setDirty();
    }

    private static ShipLodStore load(CompoundTag tag, HolderLookup.Provider registries) {
        ShipLodStore store = new ShipLodStore();
        ListTag list = tag.getList("ships", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            try {
                ShipSnapshot snapshot = ShipSnapshot.load(list.getCompound(i), registries);
                // A later entry with the same id replaces the earlier one.
                store.ships.put(snapshot.id, snapshot);
            } catch (RuntimeException ignored) {
                // Corrupt entry; drop it rather than the whole store.
            }
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ShipSnapshot snapshot : ships.values()) {
            list.add(snapshot.save());
        }
        tag.put("ships", list);
        return tag;
    }
}
