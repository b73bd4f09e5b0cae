// Stand-in for Distant Horizons' IDhApiCustomRenderObjectFactory: makes groups of boxes to draw.
package com.seibel.distanthorizons.api.interfaces.render;

import java.util.List;

import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

public interface IDhApiCustomRenderObjectFactory {
    /** A group whose boxes are placed relative to {@code origin}. */
    IDhApiRenderableBoxGroup createRelativePositionedGroup(String resourceLocation, DhApiVec3d origin, List<DhApiRenderableBox> boxes);
}
