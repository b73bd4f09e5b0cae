// Stand-in for Sable's read-only integer box: only the members this project calls.
package dev.ryanhcode.sable.companion.math;

/** Inclusive bounds; a box with a min above its max holds nothing. */
public interface BoundingBox3ic {
    int minX();
    int minY();
    int minZ();
    int maxX();
    int maxY();
    int maxZ();
}
