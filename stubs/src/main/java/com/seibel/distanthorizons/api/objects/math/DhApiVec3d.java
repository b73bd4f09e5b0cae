// Stand-in for Distant Horizons' DhApiVec3d: a point with double coordinates.
package com.seibel.distanthorizons.api.objects.math;

public class DhApiVec3d {
    public double x;
    public double y;
    public double z;

    public DhApiVec3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
