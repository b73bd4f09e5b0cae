package com.pelrevel.sabledhships;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Render-relevant Sable pose: world position, orientation, the rotation point, and scale.
 * Pure data (doubles), so it can be copied out of Sable's pose objects.
 */
public final class ShipPose {

    /** World position of the body. */
    public double px, py, pz;
    /** Unit quaternion orientation. Defaults to identity. */
    public double qx, qy, qz, qw = 1;
    /** Rotation pivot. */
    public double rx, ry, rz;
    /** Scale. */
    public double sx = 1, sy = 1, sz = 1;

    /** Deep copy. */
    public ShipPose copy() {
        ShipPose p = new ShipPose();
        p.set(this);
        return p;
    }

    public void set(ShipPose o) {
        px = o.px; py = o.py; pz = o.pz;
        qx = o.qx; qy = o.qy; qz = o.qz; qw = o.qw;
        rx = o.rx; ry = o.ry; rz = o.rz;
        sx = o.sx; sy = o.sy; sz = o.sz;
    }

    /** True if the position moved more than {@code eps} or the orientation turned more than {@code rotEps}. */
    public boolean differs(ShipPose o, double eps, double rotEps) {
        double dx = px - o.px, dy = py - o.py, dz = pz - o.pz;
        // Squared lengths are compared so no square root is needed; eps uses position units, while
        // rotEps is in radians like angleBetween.
        if (dx * dx + dy * dy + dz * dz > eps * eps) return true;
        return angleBetween(o) > rotEps;
    }

    /** Smallest rotation angle between two orientations, in radians. */
    public double angleBetween(ShipPose o) {
        // q and -q are the same rotation, so the absolute dot product measures the shorter arc.
        double d = Math.abs(qx * o.qx + qy * o.qy + qz * o.qz + qw * o.qw);
        // Rounding can push d slightly above 1, where acos returns NaN. The clamp keeps identical
        // poses at 0. The result runs from 0 to π; d = 0.5 gives 2·acos(0.5) ≈ 2.09 rad.
        return 2.0 * Math.acos(Math.min(1.0, d));
    }

    /**
     * read must consume the fields in exactly this order and width. Position and pivot stay
     * doubles for precision far from the origin, while the quaternion and scale are narrowed to
     * floats.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeDouble(px); buf.writeDouble(py); buf.writeDouble(pz);
        buf.writeFloat((float) qx); buf.writeFloat((float) qy);
        buf.writeFloat((float) qz); buf.writeFloat((float) qw);
        buf.writeDouble(rx); buf.writeDouble(ry); buf.writeDouble(rz);
        buf.writeFloat((float) sx); buf.writeFloat((float) sy); buf.writeFloat((float) sz);
    }

    public static ShipPose read(FriendlyByteBuf buf) {
        ShipPose p = new ShipPose();
        p.px = buf.readDouble(); p.py = buf.readDouble(); p.pz = buf.readDouble();
        p.qx = buf.readFloat(); p.qy = buf.readFloat(); p.qz = buf.readFloat(); p.qw = buf.readFloat();
        p.rx = buf.readDouble(); p.ry = buf.readDouble(); p.rz = buf.readDouble();
        p.sx = buf.readFloat(); p.sy = buf.readFloat(); p.sz = buf.readFloat();
        return p;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putDouble("px", px); t.putDouble("py", py); t.putDouble("pz", pz);
        t.putDouble("qx", qx); t.putDouble("qy", qy); t.putDouble("qz", qz); t.putDouble("qw", qw);
        t.putDouble("rx", rx); t.putDouble("ry", ry); t.putDouble("rz", rz);
        t.putDouble("sx", sx); t.putDouble("sy", sy); t.putDouble("sz", sz);
        return t;
    }

    public static ShipPose load(CompoundTag t) {
        ShipPose p = new ShipPose();
        p.px = t.getDouble("px"); p.py = t.getDouble("py"); p.pz = t.getDouble("pz");
        p.qx = t.getDouble("qx"); p.qy = t.getDouble("qy"); p.qz = t.getDouble("qz");
        // A missing tag falls back to identity orientation and unit scale rather than the 0 that
        // getDouble gives.
        p.qw = t.contains("qw") ? t.getDouble("qw") : 1;
        p.rx = t.getDouble("rx"); p.ry = t.getDouble("ry"); p.rz = t.getDouble("rz");
        p.sx = t.contains("sx") ? t.getDouble("sx") : 1;
        p.sy = t.contains("sy") ? t.getDouble("sy") : 1;
        p.sz = t.contains("sz") ? t.getDouble("sz") : 1;
        return p;
    }
}
