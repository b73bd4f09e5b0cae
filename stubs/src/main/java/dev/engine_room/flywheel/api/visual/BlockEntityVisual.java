// Stand-in for Flywheel's BlockEntityVisual: how a block entity is drawn; the stand-in renders no world.
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityVisual<T extends BlockEntity> {
}
