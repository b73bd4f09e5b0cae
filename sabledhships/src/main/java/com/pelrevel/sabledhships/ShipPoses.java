package com.pelrevel.sabledhships;

import dev.ryanhcode.sable.companion.math.Pose3dc;

/** Copies Sable's pose objects into {@link ShipPose} plain data. */
public final class ShipPoses {

    /** Extracts the render-relevant pose from a Sable pose. */
    public static ShipPose of(Pose3dc src) {
        // Every component is copied into plain doubles, so later changes to the Sable pose leave
        // the result unchanged.
        ShipPose p = new ShipPose();
        p.px = src.position().x(); p.py = src.position().y(); p.pz = src.position().z();
        p.qx = src.orientation().x(); p.qy = src.orientation().y();
        p.qz = src.orientation().z(); p.qw = src.orientation().w();
        p.rx = src.rotationPoint().x(); p.ry = src.rotationPoint().y(); p.rz = src.rotationPoint().z();
        p.sx = src.scale().x(); p.sy = src.scale().y(); p.sz = src.scale().z();
        return p;
    }

    private ShipPoses() {}
}
