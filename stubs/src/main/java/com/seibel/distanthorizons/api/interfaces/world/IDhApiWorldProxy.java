// Stand-in for Distant Horizons' IDhApiWorldProxy: the world Distant Horizons has loaded.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiWorldProxy {
    boolean worldLoaded();

    IDhApiLevelWrapper getSinglePlayerLevel();
}
