// Stand-in for Distant Horizons' IDhApiRenderableBoxGroup: boxes drawn together from one origin.
package com.seibel.distanthorizons.api.interfaces.render;

import java.util.Collection;
import java.util.function.Consumer;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

public interface IDhApiRenderableBoxGroup {
    long getId();

    void setActive(boolean active);

    void setOriginBlockPos(DhApiVec3d origin);

    void setSkyLight(int skyLight);

    void setBlockLight(int blockLight);

    /** Runs before each frame the group is drawn in. */
    void setPreRenderFunc(Consumer<DhApiRenderParam> func);

    /** The boxes changed: upload them again. */
    void triggerBoxChange();

    void clear();

    boolean addAll(Collection<? extends DhApiRenderableBox> boxes);
}
