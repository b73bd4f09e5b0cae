// Stand-in for Distant Horizons' DhApiTerrainDataPoint: one vertical run of a single block and biome.
package com.seibel.distanthorizons.api.objects.data;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;

public final class DhApiTerrainDataPoint {
    public final byte detailLevel;
    public final int blockLightLevel;
    public final int skyLightLevel;
    /** Relative to the level's minimum build height. */
    public final int bottomYBlockPos;
    public final int topYBlockPos;
    public final IDhApiBlockStateWrapper blockStateWrapper;
    public final IDhApiBiomeWrapper biomeWrapper;

    private DhApiTerrainDataPoint(byte detailLevel, int blockLightLevel, int skyLightLevel, int bottomYBlockPos,
            int topYBlockPos, IDhApiBlockStateWrapper blockStateWrapper, IDhApiBiomeWrapper biomeWrapper) {
        this.detailLevel = detailLevel;
        this.blockLightLevel = blockLightLevel;
        this.skyLightLevel = skyLightLevel;
        this.bottomYBlockPos = bottomYBlockPos;
        this.topYBlockPos = topYBlockPos;
        this.blockStateWrapper = blockStateWrapper;
        this.biomeWrapper = biomeWrapper;
    }

    public static DhApiTerrainDataPoint create(byte detailLevel, int blockLightLevel, int skyLightLevel,
            int bottomYBlockPos, int topYBlockPos, IDhApiBlockStateWrapper blockStateWrapper, IDhApiBiomeWrapper biomeWrapper) {
        return new DhApiTerrainDataPoint(detailLevel, blockLightLevel, skyLightLevel, bottomYBlockPos, topYBlockPos,
                blockStateWrapper, biomeWrapper);
    }
}
