/*
 * Turns a ship's voxel cell array into boxes laid out in a grid rotated by the ship's pose. `mesh`
 * tries `meshAt` at growing sampling units until one fits the budgets. `meshAt` turns the pose
 * quaternion into a rotation matrix and finds the rotated bounds of the scaled ship volume. It
 * then maps each grid cell center back into ship space to look up a palette id and a visual id,
 * and merges equal visuals into boxes. Everything is static and works only on the given `Input`,
 * with no shared state.
 */
package com.pelrevel.sabledhships.client;

import com.pelrevel.sabledhships.ShipPose;

import java.util.ArrayList;
import java.util.List;

/**
 * Greedy mesher: samples the ship's cells on a grid aligned with the pose
 * rotation and merges runs of equal visual blocks into boxes, first along x,
 * then z, then y. Air/transparent cells map to 0.
 */
public final class LodMesher {

    /**
     * Limit on nx*ny*nz samples. When it is exceeded, `meshAt` returns null so `mesh` retries with
     * a doubled unit, which cuts the sample count by about eight.
     */
    private static final long MAX_GRID = 8_000_000L;
    /**
     * Checked after each box is added, so the 30,001st box aborts the attempt with null.
     */
    private static final int MAX_BOXES = 30_000;

    private LodMesher() {}

    /**
     * `cells` is indexed as (y*sizeZ+z)*sizeX+x, and each cell spans `res` ship units from
     * minX/minY/minZ. Cell values are unsigned palette ids, where 0 means empty. `paletteToVisual`
     * maps each id to a visual, and visuals of 0 or below are skipped.
     */
    public record Input(
        int sizeX, int sizeY, int sizeZ,
        int res,
        int minX, int minY, int minZ,
        short[] cells,
        int[] paletteToVisual,
        ShipPose pose
    ) {}

    /**
     * Corners are in rotated-grid coordinates, not ship space, and x0<x1, y0<y1, z0<z1 always hold
     * because every run covers at least one sample. `visual` is always positive.
     */
    public record Box(
        double x0, double y0, double z0,
        double x1, double y1, double z1,
        int visual
    ) {}

    /**
     * Builds boxes in the rotated grid's coordinates. When the sample grid or
     * box count exceeds its budget, the grid unit is doubled and meshing is
     * retried, up to five attempts; returns an empty list if all fail.
     */
    public static List<Box> mesh(Input input) {
        // With res 1, the five attempts use units 1, 2, 4, 8 and 16.
        final double baseUnit = input.res;
        for (int attempt = 0; attempt < 5; attempt++) {
            final List<Box> result = meshAt(input, baseUnit * (1 << attempt));
            if (result != null) {
                return result;
            }
        }
        return List.of();
    }

    /** Single attempt at a given sampling unit; null when over budget. */
    private static List<Box> meshAt(Input input, double unit) {
        // A near-zero quaternion is replaced by the identity. Any other quaternion is normalized,
        // so the matrix below is a pure rotation whose transpose is its inverse.
        final ShipPose pose = input.pose;
        double qx = pose.qx, qy = pose.qy, qz = pose.qz, qw = pose.qw;
        double norm = Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
        if (norm < 1.0e-9) {
            qx = 0.0;
            qy = 0.0;
            qz = 0.0;
            qw = 1.0;
            norm = 1.0;
        }
        qx /= norm;
        qy /= norm;
        qz /= norm;
        qw /= norm;

        final double m00 = 1.0 - 2.0 * (qy * qy + qz * qz);
        final double m01 = 2.0 * (qx * qy - qz * qw);
        final double m02 = 2.0 * (qx * qz + qy * qw);
        final double m10 = 2.0 * (qx * qy + qz * qw);
        final double m11 = 1.0 - 2.0 * (qx * qx + qz * qz);
        final double m12 = 2.0 * (qy * qz - qx * qw);
        final double m20 = 2.0 * (qx * qz - qy * qw);
        final double m21 = 2.0 * (qy * qz + qx * qw);
        final double m22 = 1.0 - 2.0 * (qx * qx + qy * qy);

        // `step` is the unit times the mean absolute scale. For example, unit 2 with scales 1, 1
        // and 4 gives step 4.
        final double sx = nonZero(pose.sx), sy = nonZero(pose.sy), sz = nonZero(pose.sz);
        final double step = unit * ((Math.abs(sx) + Math.abs(sy) + Math.abs(sz)) / 3.0);

        final double originX = input.minX, originY = input.minY, originZ = input.minZ;
        final double extentX = (double) input.sizeX * input.res;
        final double extentY = (double) input.sizeY * input.res;
        final double extentZ = (double) input.sizeZ * input.res;

        double minAlongX = Double.MAX_VALUE, minAlongY = Double.MAX_VALUE, minAlongZ = Double.MAX_VALUE;
        double maxAlongX = -Double.MAX_VALUE, maxAlongY = -Double.MAX_VALUE, maxAlongZ = -Double.MAX_VALUE;
        double refAlongX = 0.0, refAlongY = 0.0, refAlongZ = 0.0;
        // Bits 0, 1 and 2 of `corner` select the max extent on x, y and z. Each corner is taken
        // relative to the pivot rx/ry/rz, scaled, then rotated. Corner 0 becomes the reference
        // that anchors the grid.
        for (int corner = 0; corner < 8; corner++) {
            final double vx = originX + ((corner & 1) != 0 ? extentX : 0.0) - pose.rx;
            final double vy = originY + ((corner & 2) != 0 ? extentY : 0.0) - pose.ry;
            final double vz = originZ + ((corner & 4) != 0 ? extentZ : 0.0) - pose.rz;
            final double scaledX = vx * sx;
            final double scaledY = vy * sy;
            final double scaledZ = vz * sz;
            // Rotate the scaled corner into the grid's axes.
            final double alongX = m00 * scaledX + m01 * scaledY + m02 * scaledZ;
            final double alongY = m10 * scaledX + m11 * scaledY + m12 * scaledZ;
            final double alongZ = m20 * scaledX + m21 * scaledY + m22 * scaledZ;
            if (corner == 0) {
                refAlongX = alongX;
                refAlongY = alongY;
                refAlongZ = alongZ;
            }
            minAlongX = Math.min(minAlongX, alongX);
            minAlongY = Math.min(minAlongY, alongY);
            minAlongZ = Math.min(minAlongZ, alongZ);
            maxAlongX = Math.max(maxAlongX, alongX);
            maxAlongY = Math.max(maxAlongY, alongY);
            maxAlongZ = Math.max(maxAlongZ, alongZ);
        }

        // The 1e-6 margins keep corners that sit exactly on a grid line inside the range. For
        // example, if the min equals the reference, floor(-1e-6) gives lo -1. A span of 10 with
        // step 4 gives hi ceil(2.5)=3, so n=4.
        final int loX = (int) Math.floor((minAlongX - refAlongX) / step - 1e-6);
        final int hiX = (int) Math.ceil((maxAlongX - refAlongX) / step + 1e-6);
        final int loY = (int) Math.floor((minAlongY - refAlongY) / step - 1e-6);
        final int hiY = (int) Math.ceil((maxAlongY - refAlongY) / step + 1e-6);
        final int loZ = (int) Math.floor((minAlongZ - refAlongZ) / step - 1e-6);
        final int hiZ = (int) Math.ceil((maxAlongZ - refAlongZ) / step + 1e-6);
        final int nx = Math.max(1, hiX - loX);
        final int ny = Math.max(1, hiY - loY);
        final int nz = Math.max(1, hiZ - loZ);
        // The product is taken as a long so large grids cannot overflow int before the check.
        if ((long) nx * ny * nz > MAX_GRID) {
            return null;
        }

        // Ship-space position of the center of grid cell (loX,loY,loZ).
        final double origAlongX = refAlongX + (loX + 0.5) * step;
        final double origAlongY = refAlongY + (loY + 0.5) * step;
        final double origAlongZ = refAlongZ + (loZ + 0.5) * step;
        // Inverse of the corner transform: the transposed matrix undoes the rotation, dividing by
        // the scale undoes scaling, and adding the pivot restores ship coordinates.
        final double origShipX = (m00 * origAlongX + m10 * origAlongY + m20 * origAlongZ) / sx + pose.rx;
        final double origShipY = (m01 * origAlongX + m11 * origAlongY + m21 * origAlongZ) / sy + pose.ry;
        final double origShipZ = (m02 * origAlongX + m12 * origAlongY + m22 * origAlongZ) / sz + pose.rz;
        // Ship-space coordinate changes when moving along one rotated grid axis.
        final double stepXx = m00 * step / sx, stepXy = m01 * step / sy, stepXz = m02 * step / sz;
        final double stepYx = m10 * step / sx, stepYy = m11 * step / sy, stepYz = m12 * step / sz;
        final double stepZx = m20 * step / sx, stepZy = m21 * step / sy, stepZz = m22 * step / sz;

        // A ship-space coordinate c falls in cell floor((c - min) / res).
        final int stride = input.res;
        final int wx = input.sizeX, wy = input.sizeY, wz = input.sizeZ;
        final short[] cells = input.cells;
        final int[] paletteToVisual = input.paletteToVisual;

        // Grid layout: index (y * nz + z) * nx + x.
        final int[] visuals = new int[nx * ny * nz];
        // If nothing solid was sampled, an empty list is returned rather than null, so `mesh`
        // stops instead of retrying.
        int solids = 0;
        for (int j = 0; j < ny; j++) {
            for (int k = 0; k < nz; k++) {
                // Each row starts at its y/z offset from the origin cell center, and the x loop
                // advances by adding the per-step deltas.
                double cx = origShipX + j * stepYx + k * stepZx;
                double cy = origShipY + j * stepYy + k * stepZy;
                double cz = origShipZ + j * stepYz + k * stepZz;
                final int rowBase = (j * nz + k) * nx;
                for (int i = 0; i < nx; i++, cx += stepXx, cy += stepXy, cz += stepXz) {
                    final int sxb = (int) Math.floor((cx - input.minX) / stride);
                    final int syb = (int) Math.floor((cy - input.minY) / stride);
                    final int szb = (int) Math.floor((cz - input.minZ) / stride);
                    // Samples that fall outside the cell array stay 0 and are treated as air.
                    if (sxb < 0 || syb < 0 || szb < 0 || sxb >= wx || syb >= wy || szb >= wz) {
                        continue;
                    }
                    // The mask reads the short as unsigned, so ids above 32767 still index the
                    // palette.
                    final int paletteId = cells[(syb * wz + szb) * wx + sxb] & 0xFFFF;
                    if (paletteId == 0 || paletteId >= paletteToVisual.length) {
                        continue;
                    }
                    final int visual = paletteToVisual[paletteId];
                    if (visual > 0) {
                        visuals[rowBase + i] = visual;
                        solids++;
                    }
                }
            }
        }
        if (solids == 0) {
            return List.of();
        }

        final List<Box> boxes = new ArrayList<>();
        // At the first nonzero sample in y, z, x order, the run is extended along x. It then grows
        // along z while every sample of the x-run matches, and then along y while the whole x-z
        // rectangle matches.
        for (int j = 0; j < ny; j++) {
            for (int k = 0; k < nz; k++) {
                for (int i = 0; i < nx; i++) {
                    final int visual = visuals[(j * nz + k) * nx + i];
                    if (visual == 0) {
                        continue;
                    }
                    int i2 = i + 1;
                    while (i2 < nx && visuals[(j * nz + k) * nx + i2] == visual) {
                        i2++;
                    }
                    int k2 = k + 1;
                    expandZ:
                    while (k2 < nz) {
                        for (int ii = i; ii < i2; ii++) {
                            if (visuals[(j * nz + k2) * nx + ii] != visual) {
                                break expandZ;
                            }
                        }
                        k2++;
                    }
                    int j2 = j + 1;
                    expandY:
                    while (j2 < ny) {
                        for (int kk = k; kk < k2; kk++) {
                            for (int ii = i; ii < i2; ii++) {
                                if (visuals[(j2 * nz + kk) * nx + ii] != visual) {
                                    break expandY;
                                }
                            }
                        }
                        j2++;
                    }
                    // Zeroing the covered samples stops them from starting or joining later boxes,
                    // so boxes never overlap.
                    for (int jj = j; jj < j2; jj++) {
                        for (int kk = k; kk < k2; kk++) {
                            for (int ii = i; ii < i2; ii++) {
                                visuals[(jj * nz + kk) * nx + ii] = 0;
                            }
                        }
                    }
                    // Bounds are cell edges, not centers, measured from the same reference as the
                    // grid. With loX -1, cell i=0 begins one step before the reference.
                    final double x0 = refAlongX + (loX + i) * step;
                    final double y0 = refAlongY + (loY + j) * step;
                    final double z0 = refAlongZ + (loZ + k) * step;
                    final double x1 = refAlongX + (loX + i2) * step;
                    final double y1 = refAlongY + (loY + j2) * step;
                    final double z1 = refAlongZ + (loZ + k2) * step;
                    boxes.add(new Box(x0, y0, z0, x1, y1, z1, visual));
                    if (boxes.size() > MAX_BOXES) {
                        return null;
                    }
                }
            }
        }
        return boxes;
    }

    /**
     * Scales near zero become 1, which prevents division by zero in the inverse mapping and a zero
     * `step`.
     */
    private static double nonZero(double value) {
        return Math.abs(value) < 1.0e-6 ? 1.0 : value;
    }
}
