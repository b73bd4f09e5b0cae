// Stand-in for Sable's ClientSubLevel: a ship as the client knows it.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Vector3d;

public class ClientSubLevel extends SubLevel implements ClientSubLevelAccess {
    private final LevelPlot plot = new LevelPlot(this) { };

    public ClientSubLevel(ClientLevel level, UUID uniqueId, Pose3d pose) {
        super(level, uniqueId, pose);
    }

    @Override
    public LevelPlot getPlot() { return plot; }

    /** The pose between the last and the current one, at {@code partialTick}. */
    @Override
    public Pose3dc renderPose(float partialTick) {
        Pose3d from = lastPose();
        Pose3d to = logicalPose();
        Pose3d pose = new Pose3d(new Vector3d(from.position()).lerp(to.position(), partialTick));
        pose.orientation().set(from.orientation()).slerp(to.orientation(), partialTick);
        pose.rotationPoint().set(to.rotationPoint());
        pose.scale().set(to.scale());
        return pose;
    }
}
