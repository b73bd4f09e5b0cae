// Stand-in for AeroPortals' PortalDestination: where a portal transfer takes a ship.
package com.breakinblocks.aeroportals.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** {@code withConnected}: the ships joined to it go along; {@code label} names the transfer in the log. */
public record PortalDestination(ServerLevel level, Vec3 position, boolean withConnected, String label) {
    public static PortalDestination of(ServerLevel level, Vec3 position, boolean withConnected, String label) {
        return new PortalDestination(level, position, withConnected, label);
    }
}
