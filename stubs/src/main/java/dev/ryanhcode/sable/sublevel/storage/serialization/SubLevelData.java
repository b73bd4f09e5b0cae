// Stand-in for Sable's serialized sub-level: its full tag and the sub-levels it depends on.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record SubLevelData(CompoundTag fullTag, List<UUID> dependencies) {
}
