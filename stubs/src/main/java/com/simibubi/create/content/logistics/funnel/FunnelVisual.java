// Stand-in for Create's FunnelVisual: a funnel's moving parts; the stand-in renders no world.
package com.simibubi.create.content.logistics.funnel;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class FunnelVisual implements BlockEntityVisual<FunnelBlockEntity> {
    public FunnelVisual(VisualizationContext context, FunnelBlockEntity blockEntity, float partialTick) {
    }
}
