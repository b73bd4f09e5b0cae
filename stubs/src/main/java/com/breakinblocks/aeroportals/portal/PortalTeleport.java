// Stand-in for AeroPortals' PortalTeleport: moves a ship, and the ships joined to it, to another level, journaled.
package com.breakinblocks.aeroportals.portal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.breakinblocks.aeroportals.api.PortalDestination;

import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelStorage;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class PortalTeleport {
    private static final Logger LOGGER = LoggerFactory.getLogger("AeroPortals");

    /**
     * Each ship moves by the offset that takes {@code ship} to the destination's position. Its journal entry
     * is written first; it is saved in the destination before it goes live there, then the entry is
     * cleared if the saved copy is the live ship ({@link JournalStorage#verifySaved}), else kept. Ships that
     * arrive are on {@link PortalCooldown}.
     *
     * @return false, with nothing moved, for a position outside the destination's build height
     */
    public static boolean dispatchResult(ServerLevel level, ServerSubLevel ship, PortalDestination destination) {
        ServerLevel target = destination.level();
        Vec3 to = destination.position();
        if (to.y < target.getMinBuildHeight() || to.y >= target.getMaxBuildHeight()) {
            return false;
        }
        MinecraftServer server = level.getServer();
        Collection<SubLevel> ships = destination.withConnected() ? SubLevelHelper.getConnectedChain(ship) : List.of(ship);
        Vector3dc from = new Vector3d(ship.logicalPose().position());
        ServerSubLevelContainer source = SubLevelContainer.getContainer(level);
        SubLevelStorage storage = SubLevelContainer.<ServerSubLevelContainer>getContainer(target).getHoldingChunkMap().getStorage();
        try {
            for (SubLevel moving : ships) {
                JournalStorage.write(server, moving.getUniqueId(), level.dimension(), target.dimension());
            }
            List<ServerSubLevel> arrived = new ArrayList<>();
            for (SubLevel subLevel : ships) {
                ServerSubLevel moving = (ServerSubLevel) subLevel;
                Vector3dc at = moving.logicalPose().position();
                moving.setPose(new Pose3d(new Vector3d(at.x() - from.x() + to.x, at.y() - from.y() + to.y, at.z() - from.z() + to.z)));
                CompoundTag data = SubLevelSerializer.toData(moving, moving.getDependencies()).fullTag();
                storage.write(moving.getUniqueId(), data);
                source.removeSubLevel(moving, SubLevelRemovalReason.REMOVED);
                arrived.add(SubLevelSerializer.load(target, data));
            }
            storage.flush();
            for (ServerSubLevel ready : arrived) {
                PortalCooldown.start(ready.getUniqueId(), server.getTickCount());
                CompoundTag saved = storage.read(ready.getLastSerializationPointer());
                if (JournalStorage.verifySaved(saved, SubLevelSerializer.toData(ready, ready.getDependencies()).fullTag())) {
                    JournalStorage.clear(server, ready.getUniqueId());
                } else {
                    LOGGER.error("{}: the copy of ship {} saved in {} isn't the live ship; keeping its journal entry",
                            destination.label(), ready.getUniqueId(), target.dimension().location());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
