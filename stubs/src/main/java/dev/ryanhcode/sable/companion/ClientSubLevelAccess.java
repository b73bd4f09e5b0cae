// Stand-in for Sable's ClientSubLevelAccess: a sub-level as the client draws it.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface ClientSubLevelAccess extends SubLevelAccess {
    /** The pose between the last and the current tick, at {@code partialTick}. */
    Pose3dc renderPose(float partialTick);
}
