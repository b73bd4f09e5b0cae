// Stand-in for Sky Archipelago's SkyIslandChunkGenerator: the generator of a sky world's levels.
package org.sathrek.sky_archipelago.worldgen.generator.core;

import org.sathrek.sky_archipelago.config.SkyIslandSettings;
import org.sathrek.sky_archipelago.worldgen.generator.field.IslandField;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class SkyIslandChunkGenerator extends ChunkGenerator {
    private final SkyIslandSettings settings;
    private final IslandField islandField = new IslandField();

    public SkyIslandChunkGenerator(SkyIslandSettings settings) {
        this.settings = settings;
    }

    /** The level's islands; they sit on a fixed grid, so every random state gets the same field. */
    private IslandField getIslandField(RandomState randomState) {
        return islandField;
    }

    /** The settings with the islands' tops kept below the build height. */
    private SkyIslandSettings effectiveSettingsForMaxBuildHeight(int maxBuildHeight) {
        return new SkyIslandSettings(settings.clusterSpacing(), settings.islandRadius(), settings.edgeFalloff(),
                Math.min(settings.islandTopY(), maxBuildHeight - 1), settings.terrain());
    }
}
