// Stand-in for Sable's Pose3d: where a sub-level stands in its parent level.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();
    private final Vector3d scale = new Vector3d(1, 1, 1);

    public Pose3d(Vector3d position) {
        this.position = position;
    }

    @Override
    public Vector3d position() { return position; }

    @Override
    public Quaterniond orientation() { return orientation; }

    @Override
    public Vector3d rotationPoint() { return rotationPoint; }

    @Override
    public Vector3d scale() { return scale; }
}
