// Stand-in for Sky Archipelago's IslandColumnResolver: quick bounds checks of where an island can reach.
package org.sathrek.sky_archipelago.worldgen.generator.field.internal;

import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;

public final class IslandColumnResolver {
    /** An island found near the area being sampled. */
    public record SnapshotCandidate(IslandField.IslandDescriptor descriptor) {
    }

    /** Whether the square around the island's reach overlaps the block box. */
    public static boolean mightReachArea(IslandField.IslandDescriptor descriptor, int minX, int minZ, int maxX, int maxZ) {
        return descriptor.centerX() + descriptor.reach() >= minX && descriptor.centerX() - descriptor.reach() <= maxX
                && descriptor.centerZ() + descriptor.reach() >= minZ && descriptor.centerZ() - descriptor.reach() <= maxZ;
    }

    /** Whether the column lies in the square around the island's reach. */
    public static boolean mightReachColumn(IslandField.IslandDescriptor descriptor, int x, int z) {
        return Math.abs(x - descriptor.centerX()) <= descriptor.reach() && Math.abs(z - descriptor.centerZ()) <= descriptor.reach();
    }
}
