// Stand-in for Distant Horizons' DhApiRenderableBox: one coloured box to draw.
package com.seibel.distanthorizons.api.objects.render;

import java.awt.Color;

import com.seibel.distanthorizons.api.enums.rendering.EDhApiBlockMaterial;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;

public class DhApiRenderableBox {
    public DhApiVec3d minPos;
    public DhApiVec3d maxPos;
    public Color color;
    public EDhApiBlockMaterial material;

    public DhApiRenderableBox(DhApiVec3d minPos, DhApiVec3d maxPos, Color color, EDhApiBlockMaterial material) {
        this.minPos = minPos;
        this.maxPos = maxPos;
        this.color = color;
        this.material = material;
    }
}
