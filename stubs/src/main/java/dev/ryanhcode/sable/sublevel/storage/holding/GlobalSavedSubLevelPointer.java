// Stand-in for Sable's GlobalSavedSubLevelPointer: where in a level's storage a sub-level is saved.
package dev.ryanhcode.sable.sublevel.storage.holding;

import net.minecraft.world.level.ChunkPos;

/** The chunk that holds the sub-level, the storage file of its region and the slot in that file. */
public record GlobalSavedSubLevelPointer(ChunkPos chunkPos, int storageIndex, int subLevelIndex) {
}
