// Stand-in for Distant Horizons' EDhApiDistantGeneratorMode: how fully distant tiles are generated.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiDistantGeneratorMode {
    /** Every generation step, as the stand-in's generator runs them. */
    FULL
}
