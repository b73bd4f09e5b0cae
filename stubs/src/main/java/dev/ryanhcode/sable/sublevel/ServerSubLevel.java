// Stand-in for Sable's ServerSubLevel: a ship on the server.
package dev.ryanhcode.sable.sublevel;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.holding.GlobalSavedSubLevelPointer;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevel extends SubLevel {
    private final ServerLevelPlot plot = new ServerLevelPlot(this);
    private String name;
    private final Set<UUID> dependencies = new LinkedHashSet<>();

    public ServerSubLevel(Pose3d pose) {
        super(pose);
    }

    public ServerSubLevel(ServerLevel level, UUID uniqueId, Pose3d pose) {
        super(level, uniqueId, pose);
    }

    /** The chunks that hold the ship's blocks. */
    @Override
    public ServerLevelPlot getPlot() { return plot; }

    /** The name players gave the ship, or null. */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The ids of the sub-levels this one is joined to; saved with it as its dependencies. */
    public Set<UUID> getDependencies() { return dependencies; }

    /** Where the sub-level was last written in its level's storage, or null if it never was. */
    public GlobalSavedSubLevelPointer getLastSerializationPointer() {
        return SubLevelContainer.<ServerSubLevelContainer>getContainer(getLevel()).getHoldingChunkMap().getStorage()
                .getPointer(getUniqueId());
    }
}
