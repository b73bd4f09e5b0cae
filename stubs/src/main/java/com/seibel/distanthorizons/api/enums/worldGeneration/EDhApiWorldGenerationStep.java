// Stand-in for Distant Horizons' EDhApiWorldGenerationStep: how far a column's data was generated.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiWorldGenerationStep {
    /** Generated and lit: complete. */
    LIGHT
}
