// Stand-in for Sable's read-only pose: only the members this project calls.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import net.minecraft.world.phys.Vec3;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    /** The point of the sub-level's own space that it turns about. */
    Vector3dc rotationPoint();

    Vector3dc scale();

    /** A point of the sub-level's own space, in its parent level: turned about the rotation point, scaled, moved. */
    default Vec3 transformPosition(Vec3 local) {
        Vector3d p = new Vector3d(local.x, local.y, local.z).sub(rotationPoint()).mul(scale());
        orientation().transform(p).add(position());
        return new Vec3(p.x, p.y, p.z);
    }

    /** A point of the parent level, in the sub-level's own space. */
    default Vec3 transformPositionInverse(Vec3 world) {
        Vector3d p = new Vector3d(world.x, world.y, world.z).sub(position());
        orientation().transformInverse(p).div(scale().x(), scale().y(), scale().z()).add(rotationPoint());
        return new Vec3(p.x, p.y, p.z);
    }
}
