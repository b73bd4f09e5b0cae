// Stand-in for Sable's ServerSubLevelContainer: the ships of a server level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;

    private final SubLevelHoldingChunkMap holdingChunkMap;

    ServerSubLevelContainer(Level level) {
        this.level = (ServerLevel) level;
        ResourceLocation dimension = level.dimension().location();
        this.holdingChunkMap = new SubLevelHoldingChunkMap(new SubLevelStorage(this.level.getServer().getWorldPath(LevelResource.ROOT)
                .resolve("sublevels").resolve(dimension.getNamespace()).resolve(dimension.getPath())));
        // A removed sub-level leaves the storage; an unloaded one is held to be written there.
        addObserver(new SubLevelObserver() {
            @Override
            public void onSubLevelRemoved(SubLevel subLevel, SubLevelRemovalReason reason) {
                SubLevelStorage storage = holdingChunkMap.getStorage();
                if (reason == SubLevelRemovalReason.REMOVED) {
                    storage.remove(subLevel.getUniqueId());
                } else {
                    ServerSubLevel serverSubLevel = (ServerSubLevel) subLevel;
                    storage.write(subLevel.getUniqueId(), SubLevelSerializer.toData(serverSubLevel, serverSubLevel.getDependencies()).fullTag());
                }
            }
        });
    }

    public SubLevelHoldingChunkMap getHoldingChunkMap() { return holdingChunkMap; }

    /** Holds each live sub-level's full tag in the holding storage, for its next flush. */
    public void save() {
        for (SubLevel subLevel : getAllSubLevels()) {
            ServerSubLevel serverSubLevel = (ServerSubLevel) subLevel;
            holdingChunkMap.getStorage().write(subLevel.getUniqueId(),
                    SubLevelSerializer.toData(serverSubLevel, serverSubLevel.getDependencies()).fullTag());
        }
    }

    /** Makes a ship with no blocks yet at {@code pose}; its blocks are set through its plot. */
    public ServerSubLevel allocateNewSubLevel(UUID id, Pose3d pose) {
        ServerSubLevel subLevel = new ServerSubLevel(level, id, pose);
        add(subLevel);
        return subLevel;
    }
}
