// Stand-in for Sable's SubLevelAccess: what any side can read of a sub-level.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface SubLevelAccess {
    Pose3dc logicalPose();
}
