// Stand-in for Sable's SubLevel: a ship, a part of the world that moves as one body.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.world.level.Level;

public abstract class SubLevel implements SubLevelAccess {
    private final Level level;
    private final UUID uniqueId;
    private Pose3d logicalPose;
    private Pose3d lastPose;
    private boolean removed;

    protected SubLevel(Pose3d pose) {
        this(null, UUID.randomUUID(), pose);
    }

    protected SubLevel(Level level, UUID uniqueId, Pose3d pose) {
        this.level = level;
        this.uniqueId = uniqueId;
        this.logicalPose = pose;
        this.lastPose = pose;
    }

    /** The level the sub-level moves in. */
    public Level getLevel() { return level; }
    public UUID getUniqueId() { return uniqueId; }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { this.removed = true; }

    /** The chunks that hold the sub-level's blocks. */
    public abstract LevelPlot getPlot();

    /** Where the physics engine says the sub-level is now. */
    @Override
    public Pose3d logicalPose() { return logicalPose; }

    /** Where the sub-level was at the end of the last tick. */
    public Pose3d lastPose() { return lastPose; }

    /** Moves the sub-level: the pose it had becomes its last pose. */
    public void setPose(Pose3d pose) {
        this.lastPose = this.logicalPose;
        this.logicalPose = pose;
    }
}
