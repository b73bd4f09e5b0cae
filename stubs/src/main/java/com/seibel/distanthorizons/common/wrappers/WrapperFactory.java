// Stand-in for Distant Horizons' wrapper factory: wraps Minecraft's block states and biomes for the API.
package com.seibel.distanthorizons.common.wrappers;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.core.wrapperInterfaces.world.ILevelWrapper;

import net.minecraft.core.Holder;

public class WrapperFactory {
    public IDhApiBlockStateWrapper getAirBlockStateWrapper() {
        return () -> true;
    }

    /** Wraps the biome holder given as the only object. */
    public IDhApiBiomeWrapper getBiomeWrapper(Object[] objects, ILevelWrapper levelWrapper) {
        Holder.Reference<?> biome = (Holder.Reference<?>) objects[0];
        return () -> biome.key().location().toString();
    }
}
