// Stand-in for Sable's Pose3d: where a sub-level stands in its parent level.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public class Pose3d implements Pose3dc {
    private final Vector3d position;

    public Pose3d(Vector3d position) {
        this.position = position;
    }

    @Override
    public Vector3d position() { return position; }
}
