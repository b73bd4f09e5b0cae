// Stand-in for Distant Horizons' ILevelWrapper: a level as Distant Horizons sees it.
package com.seibel.distanthorizons.core.wrapperInterfaces.world;

public interface ILevelWrapper {
    /** The Minecraft level this wraps. */
    Object getWrappedMcObject();

    String getDimensionName();
}
