// Stand-in for Sable's read-only pose: only the members this project calls.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();
}
