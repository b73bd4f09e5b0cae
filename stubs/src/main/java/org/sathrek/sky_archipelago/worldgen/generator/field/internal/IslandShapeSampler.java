// Stand-in for Sky Archipelago's IslandShapeSampler: an island's shape at one column.
package org.sathrek.sky_archipelago.worldgen.generator.field.internal;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;

public class IslandShapeSampler {
    /**
     * How far the island hangs below its top at a column (0 outside its disc; it thins towards the rim),
     * and whether the column is within the island's reach.
     */
    public record HorizontalSample(int depth, boolean inInfluence) {
    }

    public HorizontalSample sampleHorizontal(IslandField.IslandDescriptor descriptor, int x, int z, SkyIslandSettings features) {
        double distance = Math.hypot(x - descriptor.centerX(), z - descriptor.centerZ());
        int depth = distance < descriptor.radius() ? (int) Math.ceil(descriptor.radius() - distance) : 0;
        return new HorizontalSample(depth, distance <= descriptor.reach());
    }
}
