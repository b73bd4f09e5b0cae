// Stand-in for Sable's SubLevel: a ship, a part of the world that moves as one body.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

public abstract class SubLevel {
    private Pose3d logicalPose;
    private Pose3d lastPose;

    protected SubLevel(Pose3d pose) {
        this.logicalPose = pose;
        this.lastPose = pose;
    }

    /** Where the physics engine says the sub-level is now. */
    public Pose3d logicalPose() { return logicalPose; }

    /** Where the sub-level was at the end of the last tick. */
    public Pose3d lastPose() { return lastPose; }

    /** Moves the sub-level: the pose it had becomes its last pose. */
    public void setPose(Pose3d pose) {
        this.lastPose = this.logicalPose;
        this.logicalPose = pose;
    }
}
