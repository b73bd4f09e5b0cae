// Stand-in for Distant Horizons' IDhApiBiomeWrapper: a biome as the API hands it on.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBiomeWrapper {
    /** The biome's id, e.g. {@code minecraft:plains}. */
    String getName();
}
