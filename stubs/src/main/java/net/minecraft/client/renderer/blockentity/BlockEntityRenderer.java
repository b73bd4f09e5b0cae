// Stand-in for Minecraft's BlockEntityRenderer: draws a block entity; the stand-in renders no world.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
}
