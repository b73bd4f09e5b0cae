// Stand-in for Sable's holding chunk map: the sub-levels a level holds in memory until its storage writes them.
package dev.ryanhcode.sable.sublevel.storage.holding;

import java.util.UUID;

import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import net.minecraft.nbt.CompoundTag;

public class SubLevelHoldingChunkMap {
    private final SubLevelStorage storage;

    public SubLevelHoldingChunkMap(SubLevelStorage storage) {
        this.storage = storage;
    }

    /** The full tag of a sub-level held for the next flush of the storage, or null. */
    public CompoundTag getHoldingSubLevel(UUID id) { return storage.getHeld(id); }

    public SubLevelStorage getStorage() { return storage; }
}
