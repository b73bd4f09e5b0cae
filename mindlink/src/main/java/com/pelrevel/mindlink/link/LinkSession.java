package com.pelrevel.mindlink.link;

import com.pelrevel.mindlink.Config;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One player's link. Everything the player had is stored once and handed back on release.
 */
public final class LinkSession {

    /**
     * The ServerPlayer object reference is held directly, so it can point at a removed entity;
     * tick checks isRemoved before using it.
     */
    final ServerPlayer player;
    final ResourceKey<Level> dimension;
    final BlockPos linkPos;
    /**
     * Null when the seat is not on a ship; ship-space helpers then act on world space.
     */
    @Nullable
    final UUID shipId;
    final Direction facing;

    // everything needed to hand the player back exactly as they were
    final boolean prevMayfly;
    final boolean prevFlying;
    final boolean prevInvisible;
    final float prevFlySpeed;

    /** Keys driven on the ship right now, released all together on unlink. */
    final IntSet pressed = new IntOpenHashSet();

    /** Typewriters and keys found on the ship, refreshed every second. */
    List<BlockPos> typewriters = List.of();
    /**
     * Compared by content in refresh to decide whether the client needs new info.
     */
    IntSet boundKeys = new IntOpenHashSet();
    boolean cargo;
    /**
     * Set directly by onWrench from client input, with no further handling in this class.
     */
    boolean wrench;
    int rangeLevel;
    int miningLevel;

    /** Where the body stands when the link is released. */
    Vec3 exit;
    float exitYaw;

    LinkSession(ServerPlayer player, ResourceKey<Level> dimension, BlockPos linkPos, @Nullable UUID shipId,
            Direction facing, boolean prevMayfly, boolean prevFlying, boolean prevInvisible, float prevFlySpeed) {
        this.player = player;
        this.dimension = dimension;
        this.linkPos = linkPos;
        this.shipId = shipId;
        this.facing = facing;
        this.prevMayfly = prevMayfly;
        this.prevFlying = prevFlying;
        this.prevInvisible = prevInvisible;
        this.prevFlySpeed = prevFlySpeed;
        this.exit = player.position();
        this.exitYaw = player.getYRot();
    }

    public BlockPos linkPos() {
        return linkPos;
    }

    @Nullable
    public UUID shipId() {
        return shipId;
    }

    public boolean hasCargo() {
        return cargo;
    }

    public IntSet boundKeys() {
        return boundKeys;
    }

    /**
     * Both values come from Config for the current upgrade level, and refresh updates that level
     * once a second.
     */
    public double range() {
        return Config.cameraRange(rangeLevel);
    }

    public float breakTicks() {
        return Config.breakTicks(miningLevel);
    }
}
