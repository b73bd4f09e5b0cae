// Stand-in for Distant Horizons' server level wrapper: wraps a ServerLevel.
package com.seibel.distanthorizons.common.wrappers.world;

import com.seibel.distanthorizons.core.wrapperInterfaces.world.IServerLevelWrapper;

import net.minecraft.server.level.ServerLevel;

public class ServerLevelWrapper implements IServerLevelWrapper {
    private final ServerLevel level;

    public ServerLevelWrapper(ServerLevel level) {
        this.level = level;
    }

    @Override
    public Object getWrappedMcObject() { return level; }

    @Override
    public String getDimensionName() { return level.dimension().location().toString(); }
}
