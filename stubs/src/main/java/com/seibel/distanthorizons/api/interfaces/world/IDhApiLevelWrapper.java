// Stand-in for Distant Horizons' IDhApiLevelWrapper: a level as Distant Horizons knows it.
package com.seibel.distanthorizons.api.interfaces.world;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;

public interface IDhApiLevelWrapper {
    IDhApiCustomRenderRegister getRenderRegister();
}
