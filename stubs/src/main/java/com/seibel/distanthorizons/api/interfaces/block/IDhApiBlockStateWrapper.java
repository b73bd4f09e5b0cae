// Stand-in for Distant Horizons' IDhApiBlockStateWrapper: a block state as the API hands it on.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBlockStateWrapper {
    boolean isAir();
}
