// Stand-in for Sky Archipelago's SkyIslandSettings: how a sky world's islands are laid out.
package org.sathrek.sky_archipelago.config;

/**
 * Islands are discs of {@code islandRadius} blocks, one centred in each square cell of
 * {@code clusterSpacing} blocks, topped at {@code islandTopY}; their shape reaches {@code edgeFalloff}
 * blocks past the rim.
 */
public record SkyIslandSettings(int clusterSpacing, int islandRadius, int edgeFalloff, int islandTopY, Terrain terrain) {
    public record Terrain(Ocean ocean) {
    }

    /** An ocean under the islands, at the bottom of the world. */
    public record Ocean(boolean oceanEnabled) {
    }
}
