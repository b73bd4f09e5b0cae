// Stand-in for Distant Horizons' IDhApiCustomRenderRegister: the groups a level draws.
package com.seibel.distanthorizons.api.interfaces.render;

public interface IDhApiCustomRenderRegister {
    void add(IDhApiRenderableBoxGroup group);

    IDhApiRenderableBoxGroup remove(long id);
}
