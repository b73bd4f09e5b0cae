package com.pelrevel.alcubierreaeroportals;

import com.alcubierre.alcubierre.AlcubierrePackets;
import com.breakinblocks.aeroportals.api.PortalDestination;
import com.breakinblocks.aeroportals.portal.PortalCooldown;
import com.breakinblocks.aeroportals.portal.PortalTeleport;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Performs an Alcubierre warp through AeroPortals' ship-transfer API.
 *
 * <p><b>This is the only class that references AeroPortals' API.</b></p>
 */
public final class AeroPortalsWarp {
    private static final String LABEL = "Alcubierre warp";

    /** Where the warp ended. */
    public enum Result {
        /** The ship is in the destination dimension. */
        MOVED,
        /** The warp was refused; the ship stays where it was. */
        REFUSED,
        /** The AeroPortals ship-transfer API didn't match this build. */
        USE_DIMENSIONAL_SABLE
    }

    private AeroPortalsWarp() {}

    /**
     * Warp the ship and every ship connected to it to {@code destination}.
     *
     * <p>Before calling AeroPortals, this refuses while the ship is on portal cooldown or while
     * AeroPortals' journal shows an unfinished transfer or a second copy of any connected ship.</p>
     *
     * @param level       the level the ship is being warped out of
     * @param ship        the ship to warp
     * @param destination the destination level
     * @param position    where the ship should arrive in the destination level
     * @return {@link Result#MOVED}, {@link Result#REFUSED} or {@link Result#USE_DIMENSIONAL_SABLE}
     */
    public static Result warp(ServerLevel level, ServerSubLevel ship,
                              ServerLevel destination, Vec3 position) {
        // Everyone aboard the connected ships hears the outcome
        Collection<SubLevel> warpedMass = SubLevelHelper.getConnectedChain(ship);
        // Players are collected before anything moves, because once the ships have left this level
        // they are no longer found among its players.
        List<ServerPlayer> aboard = playersAboard(level, warpedMass);
        // The chain's ids are captured up front so the journal checks before and after the move
        // cover every connected ship, not only the one asked for.
        List<UUID> warpedShips = warpedMass.stream().map(SubLevel::getUniqueId).toList();
        boolean moved;

        try {
            // Refuse while the ship is still on portal cooldown
            if (PortalCooldown.isOnCooldown(ship.getUniqueId(), level.getServer().getTickCount())) {
                deny(aboard, Component.translatableWithFallback(
                        "message.alcubierreaeroportals.cooldown",
                        "Warp aborted: the ship just came through a portal. Try again in a few seconds."));
                return Result.REFUSED;
            }

            // Refuse while AeroPortals has an unfinished transfer of, or a second copy of, any ship
            // in the chain
            Component pendingTransfer = PendingTransfers.clearBeforeWarp(level, warpedShips);
            // The destination is only checked when the source-side journal check passed, so
            // players see only the first refusal.
            if (pendingTransfer == null) {
                pendingTransfer = PendingTransfers.checkDestination(destination, warpedShips);
            }
            if (pendingTransfer != null) {
                deny(aboard, pendingTransfer);
                return Result.REFUSED;
            }

            // Any exception thrown from here on is caught below; only a LinkageError turns into
            // USE_DIMENSIONAL_SABLE, and every other failure is reported as REFUSED.
            moved = PortalTeleport.dispatchResult(level, ship, PortalDestination.of(
                    destination, position, true, LABEL));
        } catch (LinkageError e) {
            // The transfer API doesn't match the loaded AeroPortals; fall back to Dimensional Sable
            AlcubierreAeroPortals.LOGGER.error(
                    "AeroPortals' ship transfer API has changed; Alcubierre warps use Dimensional Sable "
                            + "again until this mod is rebuilt", e);
            // Returning here skips the refusal message, so the caller is expected to carry out the
            // warp by other means.
            return Result.USE_DIMENSIONAL_SABLE;
        } catch (RuntimeException e) {
            // Treated as a refusal below
            AlcubierreAeroPortals.LOGGER.error("AeroPortals failed to move ship {} to {}",
                    ship.getUniqueId(), destination.dimension().location(), e);
            moved = false;
        }

        if (!moved) {
            AlcubierreAeroPortals.LOGGER.info(
                    "Alcubierre warp of ship {} to {} in {} was refused by AeroPortals; the ship stays where it is",
                    ship.getUniqueId(), position, destination.dimension().location());
            deny(aboard, Component.translatableWithFallback(
                    "message.alcubierreaeroportals.refused",
                    "Warp aborted: AeroPortals wouldn't move the ship. The reason is in chat or the server log."));
            return Result.REFUSED;
        }

        // AeroPortals kept its journal and it couldn't be resolved here; warn everyone aboard
        if (!PendingTransfers.finishAfterMove(level, destination, warpedShips)) {
            MutableComponent warning = Component.translatableWithFallback(
                    "message.alcubierreaeroportals.unconfirmed",
                    "Warning: AeroPortals kept a recovery record for this ship. Restarting before "
                            + "it is sorted out can duplicate the ship; see the server log.");
            for (ServerPlayer player : aboard) {
                player.sendSystemMessage(warning);
            }
        }
        // The warp sound goes to everyone in the aboard list; they were collected from the source
        // level, so players who left the ships meanwhile are still included.
        for (ServerPlayer player : aboard) {
            AlcubierrePackets.sendWarpSound(player);
        }
        AlcubierreAeroPortals.LOGGER.debug("Alcubierre warp moved ship {} to {} in {} through AeroPortals",
                ship.getUniqueId(), position, destination.dimension().location());
        return Result.MOVED;
    }

    private static List<ServerPlayer> playersAboard(ServerLevel level, Collection<SubLevel> subLevels) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            // Riding something on one of the ships, or on one of the ships directly
            Entity vehicle = player.getVehicle();
            // A player counts as aboard if they ride a vehicle tracked by one of the ships or are
            // tracked by one themselves; being on both still adds them only once.
            if ((vehicle != null && subLevels.contains(Sable.HELPER.getTrackingSubLevel(vehicle)))
                    || subLevels.contains(Sable.HELPER.getTrackingSubLevel(player))) {
                players.add(player);
            }
        }
        return players;
    }

    private static void deny(List<ServerPlayer> players, Component message) {
        for (ServerPlayer player : players) {
            // The message goes to the action bar, which is what the true flag selects, rather than
            // to chat.
            player.displayClientMessage(message, true);
            AlcubierrePackets.sendWarpDenied(player);
        }
    }
}
