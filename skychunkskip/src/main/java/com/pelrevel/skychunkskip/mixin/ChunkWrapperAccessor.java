/*
 * Mixin accessor that exposes the private wrappedLevel field of Distant Horizons' chunk wrapper,
 * so other code can tell which level a wrapper belongs to.
 */
package com.pelrevel.skychunkskip.mixin;

import com.seibel.distanthorizons.common.wrappers.chunk.ChunkWrapper_neoforge;
import com.seibel.distanthorizons.core.wrapperInterfaces.world.ILevelWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the level a chunk wrapper belongs to.
 */
@Mixin(value = ChunkWrapper_neoforge.class, remap = false)
public interface ChunkWrapperAccessor {

    /**
     * Mixin generates this getter, which returns the field's current value directly.
     */
    @Accessor(value = "wrappedLevel", remap = false)
    ILevelWrapper skychunkskip$getWrappedLevel();
}
