// Stand-in for Distant Horizons' IServerLevelWrapper: a server level as Distant Horizons sees it.
package com.seibel.distanthorizons.core.wrapperInterfaces.world;

public interface IServerLevelWrapper extends ILevelWrapper {
}
