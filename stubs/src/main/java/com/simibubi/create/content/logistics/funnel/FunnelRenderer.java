// Stand-in for Create's FunnelRenderer: draws a funnel's filter; the stand-in renders no world.
package com.simibubi.create.content.logistics.funnel;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class FunnelRenderer implements BlockEntityRenderer<FunnelBlockEntity> {
    public FunnelRenderer(BlockEntityRendererProvider.Context context) {
    }
}
