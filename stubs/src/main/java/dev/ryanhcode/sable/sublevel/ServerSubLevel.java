// Stand-in for Sable's ServerSubLevel: a ship on the server.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(Pose3d pose) {
        super(pose);
    }
}
