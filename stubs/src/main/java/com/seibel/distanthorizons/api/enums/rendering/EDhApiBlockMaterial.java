// Stand-in for Distant Horizons' EDhApiBlockMaterial: how a box's surface is lit and shaded.
package com.seibel.distanthorizons.api.enums.rendering;

public enum EDhApiBlockMaterial {
    UNKNOWN,
    LEAVES,
    STONE,
    WOOD,
    ILLUMINATED
}
