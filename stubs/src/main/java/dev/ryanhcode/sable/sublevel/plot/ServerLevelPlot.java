// Stand-in for Sable's ServerLevelPlot: a ship's plot on the server.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public class ServerLevelPlot extends LevelPlot {
    public ServerLevelPlot(ServerSubLevel subLevel) {
        super(subLevel);
    }
}
