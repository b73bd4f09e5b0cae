// Stand-in for Alcubierre Drives' AlcubierreControllerBlockEntity: the warp controller, its destination and its own warp.
package com.alcubierre.alcubierre.content.warp.controller;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import org.joml.Vector3d;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class AlcubierreControllerBlockEntity {
    private double destX;
    private double destY;
    private double destZ;
    private ResourceLocation destDimension;

    /** Sets where the warps go, as the controller's screen does. */
    public void setDestination(ResourceLocation dimension, double x, double y, double z) {
        this.destDimension = dimension;
        this.destX = x;
        this.destY = y;
        this.destZ = z;
    }

    /**
     * Alcubierre's own cross-dimension warp: the ship leaves the water's level and stands at the
     * destination, in the destination's level.
     *
     * @return false, with nothing moved, without a destination or when its dimension doesn't exist
     */
    public boolean executeCrossDimWarp(ServerLevel sourceLevel, ServerSubLevel sub) {
        ServerLevel destination = destDimension == null ? null
                : sourceLevel.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, destDimension));
        if (destination == null) {
            return false;
        }
        SubLevelContainer.<ServerSubLevelContainer>getContainer(sourceLevel).removeSubLevel(sub, SubLevelRemovalReason.REMOVED);
        SubLevelContainer.<ServerSubLevelContainer>getContainer(destination)
                .allocateNewSubLevel(sub.getUniqueId(), new Pose3d(new Vector3d(destX, destY, destZ)));
        return true;
    }
}
