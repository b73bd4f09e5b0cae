/*
 * Turns a player into an invisible, free-flying camera tied to a Mind Link seat block, which may
 * sit on a ship, and later hands the body back. tryLink snapshots the player's flight and
 * invisibility into a LinkSession kept in SESSIONS, writes an NBT recovery marker, lights the seat
 * and lifts the player above it. Each server tick re-asserts the camera state and pulls the player
 * back inside the seat's range. Every 20 ticks it also recomputes the exit spot, rewrites the
 * marker and rescans the ship for typewriters, cargo blocks and upgrade levels. unlink undoes all
 * of this, and logout, death, dimension change, server stop and a lost seat or ship all route
 * through it, while login replays a marker that was never cleared.
 */
package com.pelrevel.mindlink.link;

import com.pelrevel.mindlink.Config;
import com.pelrevel.mindlink.LinkState;
import com.pelrevel.mindlink.MindLink;
import com.pelrevel.mindlink.block.CargoLinkBlockEntity;
import com.pelrevel.mindlink.block.MindLinkBlock;
import com.pelrevel.mindlink.block.MindLinkBlockEntity;
import com.pelrevel.mindlink.net.Net;
import com.pelrevel.mindlink.quests.UpgradeQuests;
import com.pelrevel.mindlink.quests.UpgradeReward;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.simulated_team.simulated.content.blocks.redstone.linked_typewriter.LinkedTypewriterBlockEntity;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static state and handlers; the private constructor keeps it from being instantiated.
 */
public final class LinkManager {

    /**
     * One session per player UUID; being a key here is what tryLink, userOf and onStartTracking
     * treat as linked, and unlink removes the entry before doing anything else.
     */
    private static final Map<UUID, LinkSession> SESSIONS = new HashMap<>();
    /** Extra distance past the camera range before the player is pulled back. */
    private static final double RANGE_SLACK = 16.0D;

    /** Re-checks of a seat that may have lost its user, run on the next server tick. */
    private static final List<Object[]> ACTIVE_CHECKS = new ArrayList<>();

    /** NBT marker, written as soon as a link begins so a crashed game still recovers the player. */
    private static final String MARKER = "mindlink:linked";

    /**
     * Registers every handler on the NeoForge game bus, including the two cargo handlers; break
     * speed goes in at LOWEST so it runs after listeners at higher priorities.
     */
    public static void init() {
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(LinkManager::onServerTick);
        bus.addListener(LinkManager::onLogout);
        bus.addListener(LinkManager::onLogin);
        bus.addListener(LinkManager::onDeath);
        bus.addListener(LinkManager::onChangeDimension);
        bus.addListener(LinkManager::onServerStopping);
        bus.addListener(LinkManager::onTarget);
        bus.addListener(LinkManager::onPickup);
        bus.addListener(LinkManager::onDamage);
        bus.addListener(EventPriority.LOWEST, LinkManager::onBreakSpeed);
        bus.addListener(LinkManager::onStartTracking);
        bus.addListener(LinkManager::onHarvestCheck);
        bus.addListener(CargoActions::onPlace);
        bus.addListener(CargoActions::onJoin);
    }

    @Nullable
    public static LinkSession session(Player player) {
        return SESSIONS.get(player.getUUID());
    }

    // ── link ────────────────────────────────────────────────────────────────────

    public static void tryLink(ServerPlayer player, BlockPos pos) {
        // A player already linked is ignored without a message.
        if (SESSIONS.containsKey(player.getUUID())) {
            return;
        }
        if (player.isSpectator()) {
            player.displayClientMessage(Component.translatable("mindlink.msg.spectator"), true);
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof MindLinkBlock)) {
            return;
        }
        // One user per seat: userOf matches both position and dimension across all sessions.
        if (userOf(level, pos) != null) {
            player.displayClientMessage(Component.translatable("mindlink.msg.in_use"), true);
            return;
        }

        // Null when the seat is not on a ship; shipId is then null too and every Ships call gets a
        // null ship.
        SubLevel ship = Ships.at(level, pos);
        Direction facing = state.getValue(MindLinkBlock.FACING);
        Abilities abilities = player.getAbilities();
        // Snapshot taken before becomeCamera overwrites these, so unlink and the marker can
        // restore them.
        boolean prevMayfly = abilities.mayfly;
        boolean prevFlying = abilities.flying;
        boolean prevInvisible = player.isInvisible();
        float prevFlySpeed = abilities.getFlyingSpeed();

        LinkSession session = new LinkSession(player, level.dimension(), pos.immutable(),
                ship == null ? null : ship.getUniqueId(), facing,
                prevMayfly, prevFlying, prevInvisible, prevFlySpeed);
        // Must run before the marker is written; if the seat has no block entity the exit stays at
        // the player's position set by the constructor.
        updateExit(session, level, ship);
        // Fills typewriters, keys, cargo and upgrade levels; the return value is not needed
        // because the first info packet is sent below anyway.
        refresh(session, level, ship);

        player.stopRiding();
        // Stored before setServer and writeMarker, and breakTicks below already reads the mining
        // level that refresh just set.
        SESSIONS.put(player.getUUID(), session);

        // the mark goes on before anything teleports the player, so even a crash
        // during the swap still lets the next login recover
        LinkState.setServer(player.getUUID(), true, session.breakTicks());
        writeMarker(player, session);

        // UPDATE_ALL so clients and neighbours see the seat turn active.
        level.setBlock(pos, state.setValue(MindLinkBlock.ACTIVE, true), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6F, 1.6F);
        // The true flag marks this first send; the per-second updates in tick pass false.
        Net.sendInfo(player, session, true);

        becomeCamera(player);
        // move onto the ship and look toward the seat block
        Pose3dc pose = Ships.pose(ship);
        // startSpot works in ship-space block coordinates and the pose maps it into the world, so
        // the start point follows the ship.
        Vec3 standing = Ships.toWorld(pose, startSpot(ship, pos, facing));
        // Looks back along the negated facing, toward the seat: with the seat facing north the
        // player stands 2.5 blocks north of it and faces south; the pitch of 35 tilts the view
        // downward.
        float yaw = Ships.yawOf(pose, -facing.getStepX(), -facing.getStepZ());
        player.connection.teleport(standing.x, standing.y, standing.z, yaw, 35.0F);
        Ships.clearTracking(player);
        Net.broadcastHidden(player, true);
    }

    /**
     * Stands the player a clear step out from the seat using its real cuboid, and always above it.
     */
    private static Vec3 startSpot(@Nullable SubLevel ship, BlockPos pos, Direction facing) {
        // With no ship Ships.hull is handed a null ship and the seat position; either way its
        // result sets the height.
        AABB hull = Ships.hull(ship, pos);
        // Whichever is higher wins: seat at y 64 with a hull top at 70 gives max(72.5, 67.5) =
        // 72.5, clear of the hull rather than just of the seat.
        double y = Math.max(hull.maxY + 2.5D, pos.getY() + 3.5D);
        // Centres on the block and steps 2.5 blocks out along the facing, so facing east puts x at
        // pos.x + 3.0.
        return new Vec3(pos.getX() + 0.5D + facing.getStepX() * 2.5D, y,
                pos.getZ() + 0.5D + facing.getStepZ() * 2.5D);
    }

    private static void becomeCamera(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        abilities.mayfly = true;
        abilities.flying = true;
        // Flying speed comes from config; the old value was saved in the session and goes back in
        // restoreAbilities.
        abilities.setFlyingSpeed(Config.FLY_SPEED.get().floatValue());
        // Sends the changed abilities to the client; without it the client would not fly.
        player.onUpdateAbilities();
        player.setInvisible(true);
        player.setOnGround(false);
        // Cleared so that landing after the link does not count the distance flown as camera.
        player.fallDistance = 0;
        // noPhysics keeps ground, blocks and entities from catching the player
        player.noPhysics = true;
    }

    // ── release ─────────────────────────────────────────────────────────────────

    public static void unlink(ServerPlayer player, boolean returnBody, @Nullable String message) {
        // Removing first makes any repeated call return here, including one triggered while this
        // one is still running.
        LinkSession session = SESSIONS.remove(player.getUUID());
        if (session == null) {
            return;
        }
        LinkState.setServer(player.getUUID(), false, 10.0F);
        // Releases every held key on the ship's typewriters before the session is dropped, so no
        // typewriter is left with a key pressed.
        releaseAll(session);

        // May be null if that dimension's level is not available; the seat is then not touched
        // below.
        ServerLevel originLevel = player.server.getLevel(session.dimension);
        Net.sendEnd(player);
        // Spectators keep noPhysics, everyone else gets collisions back.
        player.noPhysics = player.isSpectator();
        restoreAbilities(player, session.prevMayfly, session.prevFlying, session.prevInvisible, session.prevFlySpeed);

        // The body is placed only when asked and only while still in the seat's dimension.
        if (returnBody && player.level().dimension().equals(session.dimension)) {
            if (originLevel != null) {
                // Recomputed against the ship's current pose, since the ship may have moved since
                // the last once-a-second update.
                updateExit(session, originLevel, Ships.byId(originLevel, session.shipId));
            }
            placeBody(player, session.exit, session.exitYaw);
        }
        // wrong or missing dimension: leave the body where the teleport put it,
        // its position in the stored dimension no longer applies

        player.getPersistentData().remove(MARKER);

        if (originLevel != null) {
            BlockState state = originLevel.getBlockState(session.linkPos);
            // Only clears ACTIVE when the block is still a seat that is lit, so a replaced block
            // is left alone.
            if (state.getBlock() instanceof MindLinkBlock && state.getValue(MindLinkBlock.ACTIVE)) {
                originLevel.setBlock(session.linkPos, state.setValue(MindLinkBlock.ACTIVE, false), Block.UPDATE_ALL);
            }
            originLevel.playSound(null, session.linkPos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.6F, 1.6F);
        }
        Net.broadcastHidden(player, false);
        if (message != null) {
            player.displayClientMessage(Component.translatable(message), true);
        }
    }

    private static void restoreAbilities(ServerPlayer player, boolean mayfly, boolean flying, boolean invisible, float flySpeed) {
        Abilities abilities = player.getAbilities();
        // gamemode rules first, so creative keeps flying, then it is put back exactly
        player.gameMode.getGameModeForPlayer().updatePlayerAbilities(abilities);
        // The saved value can only add mayfly, never take away what the gamemode granted.
        if (mayfly) {
            abilities.mayfly = true;
        }
        // Flying without mayfly would not hold, so it is tied to the final mayfly value.
        abilities.flying = flying && abilities.mayfly;
        abilities.setFlyingSpeed(flySpeed);
        player.onUpdateAbilities();
        // respect invisibility gained from the potion while flying, do not cure it
        player.setInvisible(invisible || player.hasEffect(MobEffects.INVISIBILITY));
    }

    private static void placeBody(ServerPlayer player, Vec3 pos, float yaw) {
        player.setDeltaMovement(Vec3.ZERO);
        // Clears momentum and fall distance so the body does not fall or take fall damage from
        // camera movement on arrival.
        player.fallDistance = 0.0F;
        // a disconnected player can no longer receive a teleport packet, so move it directly
        if (player.hasDisconnected()) {
            player.moveTo(pos.x, pos.y, pos.z, yaw, 0.0F);
        } else {
            player.connection.teleport(pos.x, pos.y, pos.z, yaw, 0.0F);
        }
    }

    /** Finds a body-sized free cell next to the seat to stand in when unlinking. */
    private static void updateExit(LinkSession session, ServerLevel level, @Nullable SubLevel ship) {
        // Without the seat's block entity the previous exit is kept unchanged.
        if (!(level.getBlockEntity(session.linkPos) instanceof MindLinkBlockEntity)) {
            return;
        }
        BlockPos block = session.linkPos;
        // Fallback when no side fits: on top of the seat.
        BlockPos spot = block.above();
        // Tried in order front, clockwise, counter-clockwise, back; the first free cell wins.
        for (Direction dir : new Direction[] { session.facing, session.facing.getClockWise(),
                session.facing.getCounterClockWise(), session.facing.getOpposite() }) {
            BlockPos candidate = block.relative(dir);
            if (fits(level, candidate)) {
                spot = candidate;
                break;
            }
        }
        Pose3dc pose = Ships.pose(ship);
        // Built in ship space and mapped through the pose; the extra 0.05 puts the feet just above
        // the floor.
        session.exit = Ships.toWorld(pose, new Vec3(spot.getX() + 0.5D, spot.getY() + 0.05D, spot.getZ() + 0.5D));
        // Faces from the exit toward the seat: an exit one block east gives dx -1, dz 0, so the
        // body looks west.
        session.exitYaw = Ships.yawOf(pose, block.getX() - spot.getX(), block.getZ() - spot.getZ());
    }

    private static boolean fits(Level level, BlockPos pos) {
        // A two-block-tall body needs both the cell and the one above it free of collision.
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty();
    }

    // ── keys ────────────────────────────────────────────────────────────────────

    public static void onKey(ServerPlayer player, int key, boolean pressed) {
        LinkSession session = SESSIONS.get(player.getUUID());
        if (session == null) {
            return;
        }
        // ignore repeats so every press and every release counts exactly once
        if (pressed ? !session.pressed.add(key) : !session.pressed.remove(key)) {
            return;
        }
        pressOnShip(session, key, pressed);
    }

    /** Presses or releases the key on every typewriter that has it bound. */
    private static void pressOnShip(LinkSession session, int key, boolean pressed) {
        // levelOf throws if the session's dimension has no level.
        ServerLevel level = levelOf(session);
        for (BlockPos pos : session.typewriters) {
            // The list may be up to a second old, so positions that no longer hold a typewriter,
            // or typewriters without this key, are skipped.
            if (level.getBlockEntity(pos) instanceof LinkedTypewriterBlockEntity writer
                    && writer.getTypewriterEntries().getEntry(key) != null) {
                if (pressed) {
                    writer.pressKey(key);
                } else {
                    writer.releaseKey(key);
                }
            }
        }
    }

    public static void onWrench(ServerPlayer player, boolean down) {
        LinkSession session = SESSIONS.get(player.getUUID());
        if (session != null) {
            // Only recorded here; nothing in this class reads it.
            session.wrench = down;
        }
    }

    private static void releaseAll(LinkSession session) {
        // copy first, pressOnShip does not touch the set but be safe
        for (int key : session.pressed.toIntArray()) {
            pressOnShip(session, key, false);
        }
        // The set is cleared after the loop so later releases are not sent twice.
        session.pressed.clear();
    }

    // ── periodic ────────────────────────────────────────────────────────────────

    /** Re-scans the ship for keys and cargo blocks and re-reads the upgrade levels. Returns true if anything changed. */
    private static boolean refresh(LinkSession session, ServerLevel level, @Nullable SubLevel ship) {
        List<BlockPos> writers = new ArrayList<>();
        IntSet keys = new IntOpenHashSet();
        // One-element array so the lambda can set the flag; a plain local could not be assigned
        // inside it.
        boolean[] cargo = {false};
        Ships.forEachBlockEntity(level, ship, session.linkPos, Config.OFF_SHIP_RADIUS.get(), blockEntity -> {
            if (blockEntity instanceof LinkedTypewriterBlockEntity writer) {
                writers.add(blockEntity.getBlockPos());
                // Keys are the union over all typewriters found.
                keys.addAll(writer.getTypewriterEntries().getKeyMap().keySet());
            } else if (blockEntity instanceof CargoLinkBlockEntity) {
                cargo[0] = true;
            }
        });
        int range = UpgradeQuests.level(session.player, UpgradeReward.Kind.CAMERA_RANGE);
        int mining = UpgradeQuests.level(session.player, UpgradeReward.Kind.MINING_SPEED);
        // A change in typewriter positions alone does not count; only the key set, cargo presence
        // and the two upgrade levels do.
        boolean changed = !keys.equals(session.boundKeys) || cargo[0] != session.hasCargo()
                || range != session.rangeLevel || mining != session.miningLevel;
        // All fields are overwritten whether or not anything changed.
        session.typewriters = writers;
        session.boundKeys = keys;
        session.cargo = cargo[0];
        session.rangeLevel = range;
        session.miningLevel = mining;
        return changed;
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs even with no sessions, since a stuck ACTIVE flag can outlive every link.
        runActiveChecks();
        if (SESSIONS.isEmpty()) {
            return;
        }
        // True on every 20th tick, about once a second.
        boolean second = server.getTickCount() % 20 == 0;
        // Copied because tick may call unlink, which removes from SESSIONS while the loop runs.
        for (LinkSession session : new ArrayList<>(SESSIONS.values())) {
            tick(session, second);
        }
    }

    private static void tick(LinkSession session, boolean second) {
        ServerPlayer player = session.player;
        if (player.isRemoved() || !player.isAlive() || player.hasDisconnected()) {
            // the player is gone: release without moving the body
            unlink(player, false, null);
            return;
        }
        // Switching to spectator ends the link but still places the body back.
        if (player.isSpectator()) {
            unlink(player, true, null); // gamemode overrides us
            return;
        }
        ServerLevel level = player.serverLevel();
        if (!level.dimension().equals(session.dimension)) {
            unlink(player, false, null); // no placing the body back across dimensions
            return;
        }
        // The seat was removed while nobody reported it.
        if (!(level.getBlockEntity(session.linkPos) instanceof MindLinkBlockEntity)) {
            unlink(player, true, "mindlink.msg.broken");
            return;
        }
        SubLevel ship = Ships.byId(level, session.shipId);
        // A session that started on a ship ends when that ship can no longer be found; a null
        // shipId means the seat never had one.
        if (session.shipId != null && ship == null) {
            unlink(player, true, "mindlink.msg.ship_gone");
            return;
        }

        // keep flight alive
        Abilities abilities = player.getAbilities();
        // Re-asserted in case something else turned flight off during the tick.
        if (!abilities.mayfly || !abilities.flying) {
            abilities.mayfly = true;
            abilities.flying = true;
            player.onUpdateAbilities();
        }
        if (!player.isInvisible()) {
            player.setInvisible(true);
        }
        player.setOnGround(false);
        player.fallDistance = 0.0F;
        Ships.clearTracking(player);

        // camera: stay within range of the seat's hull, measured in ship space
        Pose3dc pose = Ships.pose(ship);
        AABB hull = Ships.hull(ship, session.linkPos);
        // Distance is taken in ship space, so a moving ship carries the allowed area with it.
        Vec3 local = Ships.toLocal(pose, player.position());
        double range = session.range();
        // With a range of 32 the player is pulled in only past 48 from the hull and set back at
        // 31; at 40 nothing happens.
        if (Ships.distance(hull, local) > range + RANGE_SLACK) {
            // pulled in a block early so it does not drift back over the edge right away
            Vec3 clamped = Ships.clamp(hull, local, Math.max(1.0D, range - 1.0D));
            Vec3 world = Ships.toWorld(pose, clamped);
            // Keeps the current look direction, only the position jumps.
            player.connection.teleport(world.x, world.y, world.z, player.getYRot(), player.getXRot());
        }

        if (second) {
            // Updated before the marker so the marker carries the exit at the ship's current
            // position.
            updateExit(session, level, ship);
            // refreshed every second so a crash never strands the player over an old position
            writeMarker(player, session);
            if (refresh(session, level, ship)) {
                // only sent when something changed
                LinkState.setServer(player.getUUID(), true, session.breakTicks());
                Net.sendInfo(player, session, false);
            }
        }
    }

    /**
     * Unlinks whoever is using the seat at this position in this level, if anyone.
     */
    public static void onMindLinkGone(Level level, BlockPos pos) {
        ServerPlayer player = userOf(level, pos);
        if (player != null) {
            unlink(player, true, "mindlink.msg.broken");
        }
    }

    @Nullable
    private static ServerPlayer userOf(Level level, BlockPos pos) {
        // Linear scan over all sessions; fine for the number of players on a server.
        for (LinkSession session : SESSIONS.values()) {
            if (session.linkPos.equals(pos) && session.dimension.equals(level.dimension())) {
                return session.player;
            }
        }
        return null;
    }

    /**
     * Schedules a re-check of a seat that might be a leftover with a stuck ACTIVE flag.
     */
    public static void checkActiveLater(ServerLevel level, BlockPos pos) {
        // Stored immutable so a mutable position passed in cannot change before the check runs on
        // the next tick.
        ACTIVE_CHECKS.add(new Object[] { level, pos.immutable() });
    }

    private static void runActiveChecks() {
        if (ACTIVE_CHECKS.isEmpty()) {
            return;
        }
        // Copied and cleared first, so checks added while this loop runs wait for the next tick.
        List<Object[]> due = new ArrayList<>(ACTIVE_CHECKS);
        ACTIVE_CHECKS.clear();
        for (Object[] check : due) {
            ServerLevel level = (ServerLevel) check[0];
            BlockPos pos = (BlockPos) check[1];
            // Unloaded positions are skipped rather than loading the chunk, and a seat with a live
            // user keeps its flag.
            if (!level.isLoaded(pos) || userOf(level, pos) != null) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof MindLinkBlock && state.getValue(MindLinkBlock.ACTIVE)) {
                level.setBlock(pos, state.setValue(MindLinkBlock.ACTIVE, false), Block.UPDATE_ALL);
            }
        }
    }

    // ── recovery ────────────────────────────────────────────────────────────────

    private static void writeMarker(ServerPlayer player, LinkSession session) {
        // Holds exactly what restoreFromMarker needs: the saved abilities, the seat's dimension
        // and the exit with its yaw.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("mayfly", session.prevMayfly);
        tag.putBoolean("flying", session.prevFlying);
        tag.putBoolean("invisible", session.prevInvisible);
        tag.putFloat("flySpeed", session.prevFlySpeed);
        // Saved as text and parsed back with tryParse on login.
        tag.putString("dim", session.dimension.location().toString());
        tag.putDouble("x", session.exit.x);
        tag.putDouble("y", session.exit.y);
        tag.putDouble("z", session.exit.z);
        tag.putFloat("yaw", session.exitYaw);
        player.getPersistentData().put(MARKER, tag);
    }

    private static void restoreFromMarker(ServerPlayer player, CompoundTag tag) {
        restoreAbilities(player, tag.getBoolean("mayfly"), tag.getBoolean("flying"),
                tag.getBoolean("invisible"), tag.contains("flySpeed") ? tag.getFloat("flySpeed") : 0.05F);
        // tryParse gives null on a malformed name, and then the body is not moved.
        ResourceLocation location = ResourceLocation.tryParse(tag.getString("dim"));
        // As in unlink, the body is placed only if the player is now in the saved dimension.
        if (location != null && player.level().dimension()
                .equals(ResourceKey.create(Registries.DIMENSION, location))) {
            placeBody(player, new Vec3(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z")), tag.getFloat("yaw"));
        }
        MindLink.LOGGER.info("Put {} back after a Mind Link the game didn't close", player.getGameProfile().getName());
    }

    // ── game events ─────────────────────────────────────────────────────────────

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The body is placed back; placeBody moves it directly because a disconnected player
            // cannot receive a teleport.
            unlink(player, true, null);
        }
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // Skipped while a session for this UUID still exists, so a live link is never undone by
        // its own marker.
        if (data.contains(MARKER) && !SESSIONS.containsKey(player.getUUID())) {
            restoreFromMarker(player, data.getCompound(MARKER));
            // Removed after restoring so the recovery runs once.
            data.remove(MARKER);
        }
    }

    private static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            unlink(player, false, null); // a dead body is not placed back
        }
    }

    private static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            unlink(player, false, null); // no placing the body back across dimensions
        }
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        // Copied because each unlink removes from SESSIONS.
        for (LinkSession session : new ArrayList<>(SESSIONS.values())) {
            unlink(session.player, true, null);
        }
    }

    private static void onTarget(LivingChangeTargetEvent event) {
        // Uses LinkState, not SESSIONS, and only on the server side.
        if (event.getNewAboutToBeSetTarget() instanceof Player player && !player.level().isClientSide && LinkState.isLinked(player)) {
            // mobs do not target a linked player
            event.setCanceled(true);
        }
    }

    private static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (LinkState.isLinked(event.getPlayer())) {
            // Linked players never pick up items.
            event.setCanPickup(TriState.FALSE);
        }
    }

    private static void onDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player player && !player.level().isClientSide
                && LinkState.isLinked(player)
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // a linked player only takes damage that bypasses invulnerability
            event.setCanceled(true);
        }
    }

    /**
     * Sets the speed so that every block takes the configured number of ticks to break, whether
     * it can be harvested or not. LOWEST, so other mods have already changed the speed before.
     */
    private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (!LinkState.isLinked(player)) {
            return;
        }
        BlockPos pos = event.getPosition().orElse(null);
        // Events without a block position leave the speed unchanged.
        if (pos == null) {
            return;
        }
        BlockState state = event.getState();
        float hardness = state.getDestroySpeed(player.level(), pos);
        if (hardness <= 0.0F) {
            return; // instant breaking or unbreakable
        }
        // This fires the HarvestCheck event, which onHarvestCheck answers with true for linked
        // players, so the slower divisor applies only if another listener changes it afterwards.
        boolean good = EventHooks.doPlayerHarvestCheck(player, state, player.level(), pos);
        // Vanilla progress per tick is speed / hardness / 30 (or 100 when not harvestable), so
        // this gives 1 / breakTicks per tick: hardness 1.5 with 20 ticks gives speed 2.25 and
        // progress 2.25 / 1.5 / 30 = 0.05, twenty ticks in all.
        event.setNewSpeed(hardness * (good ? 30.0F : 100.0F) / LinkState.breakTicks(player));
    }

    /**
     * A linked player can harvest every block.
     */
    private static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (LinkState.isLinked(event.getEntity())) {
            // Forces true regardless of tool, so onBreakSpeed can use the harvestable rate.
            event.setCanHarvest(true);
        }
    }

    /**
     * Tells every player that starts tracking a player whether that player is linked and so hidden; a
     * false clears what a watcher kept from before it lost track of them.
     */
    private static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer watcher) {
            // Membership in SESSIONS decides the flag, so a watcher that starts tracking after
            // unlink gets false.
            Net.sendHidden(watcher, target, SESSIONS.containsKey(target.getUUID()));
        }
    }

    private LinkManager() {
    }

    static ServerLevel levelOf(LinkSession session) {
        // Throws NullPointerException if the session's dimension has no level on this server.
        return Objects.requireNonNull(session.player.server.getLevel(session.dimension));
    }
}
