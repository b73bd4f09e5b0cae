/*
 * Tests how the Alcubierre warp controller hands cross-dimension ship warps to AeroPortals, and
 * what it does when AeroPortals refuses, is missing or is mid-transfer. Most tests build a ship in
 * the overworld and make the shared player aboard. They call warp, which runs a fresh controller's
 * executeCrossDimWarp. They then check where the ship lives, PortalCooldown, the pending and
 * retired journal files, the action-bar and chat texts, and the packets in
 * AlcubierrePackets.RECEIVED. The levels, the player and a nether observer are set up once for the
 * class, and the per-player outputs are cleared before each test. The last test calls
 * JournalStorage.verifySaved directly on hand-built NBT.
 */
package com.pelrevel.alcubierreaeroportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.alcubierre.alcubierre.AlcubierrePackets;
import com.alcubierre.alcubierre.content.warp.controller.AlcubierreControllerBlockEntity;
import com.breakinblocks.aeroportals.portal.JournalStorage;
import com.breakinblocks.aeroportals.portal.PortalCooldown;
import com.pelrevel.host.Game;
import com.pelrevel.host.ModLoader;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelObserver;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModContainer;

/**
 * Alcubierre's controller warps ships from the overworld under the mixins the game applied; the player
 * "Dev" is aboard each new ship. Messages are the mod's en_us texts.
 */
final class AlcubierreAeroPortalsTest {
    /**
     * These five texts are matched exactly against action-bar or chat output, so any wording
     * change in the mod's language file has to be copied here.
     */
    private static final String COOLDOWN = "Warp aborted: the ship just came through a portal. Try again in a few seconds.";
    private static final String REFUSED = "Warp aborted: AeroPortals wouldn't move the ship. The reason is in chat or the server log.";
    private static final String PENDING = "Warp aborted: AeroPortals still has an unfinished transfer recorded for this ship. See the server log.";
    private static final String DUPLICATE = "Warp aborted: this ship also exists in minecraft:the_nether, left behind by an unfinished AeroPortals transfer. See the server log.";
    private static final String UNCONFIRMED = "Warning: AeroPortals kept a recovery record for this ship. Restarting before it is sorted out can duplicate the ship; see the server log.";
    /**
     * A destination the tests expect to fail: a warp to it is refused, and a journal entry naming
     * it makes a warp refuse with the PENDING text.
     */
    private static final ResourceKey<Level> THE_END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    /** Ships that another mod names and shifts as they arrive in the nether, after AeroPortals saved them there. */
    private static final Set<UUID> CHANGED_ON_ARRIVAL = ConcurrentHashMap.newKeySet();
    private static ServerLevel overworld;
    private static ServerLevel nether;
    private static ServerPlayer player;

    @BeforeAll
    static void startGame() {
        // One tick runs before the levels and the player are captured; every test then uses these
        // same objects.
        Game.tick(1);
        overworld = Game.level();
        nether = Game.server().getLevel(Level.NETHER);
        player = Game.player();
        // The observer stays registered for the whole class. A marked ship added to the nether is
        // renamed "Arrived" and moved from x 100 to 100.5, which gives exactly the two differences
        // the journal test expects in the log.
        container(nether).addObserver(new SubLevelObserver() {
            @Override
            public void onSubLevelAdded(SubLevel subLevel) {
                if (CHANGED_ON_ARRIVAL.contains(subLevel.getUniqueId())) {
                    ((ServerSubLevel) subLevel).setName("Arrived");
                    subLevel.setPose(new Pose3d(new Vector3d(100.5, 80, 100)));
                }
            }
        });
    }

    @BeforeEach
    void clearWhatPlayersGot() {
        // These lists and the packet record build up across tests. They are emptied here so each
        // test's exact list assertions see only its own output.
        player.chat.clear();
        player.actionBar.clear();
        AlcubierrePackets.RECEIVED.clear();
    }

    private static ServerSubLevelContainer container(ServerLevel level) {
        return SubLevelContainer.getContainer(level);
    }

    /**
     * Each ship sits at x 10, y 64 and the given z, with a fresh random UUID, so its journal files
     * and any nether copy stay apart from other tests'.
     */
    private static ServerSubLevel ship(double z) {
        return container(overworld).allocateNewSubLevel(UUID.randomUUID(), new Pose3d(new Vector3d(10, 64, z)));
    }

    /**
     * Tracking the ship is how the shared player counts as aboard; the warp's messages and packets
     * are then expected on that player.
     */
    private static ServerSubLevel shipAboard() {
        ServerSubLevel ship = ship(10);
        player.sable$setTrackingSubLevel(ship);
        return ship;
    }

    /**
     * Every call uses a new controller. The destination's x and z are always 100, so only the
     * dimension and y vary; for example, y 400 is above the nether's build height in the refusal
     * test.
     */
    private static boolean warp(ServerSubLevel ship, ResourceKey<Level> dimension, double y) {
        AlcubierreControllerBlockEntity controller = new AlcubierreControllerBlockEntity();
        controller.setDestination(dimension.location(), 100, y, 100);
        return controller.executeCrossDimWarp(overworld, ship);
    }

    private static boolean warp(ServerSubLevel ship) {
        return warp(ship, Level.NETHER, 80);
    }

    /**
     * getString gives the plain text, so messages compare directly with the string constants.
     */
    private static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    /**
     * Returns null when nothing was recorded for the player, and the tests rely on that to show
     * that no packet was sent.
     */
    private static List<String> packets(ServerPlayer to) {
        return AlcubierrePackets.RECEIVED.get(to.getUUID());
    }

    /**
     * The pending directory is created if absent, so Files.exists on the result works even before
     * any journal has been written.
     */
    private static Path pending(String name) throws IOException {
        return Files.createDirectories(JournalStorage.pendingDir(Game.server())).resolve(name);
    }

    /**
     * Retired entries are found by a file name starting with "<uuid>-". Files.list throws if the
     * directory doesn't exist, so this is only called after a warp that is expected to retire an
     * entry.
     */
    private static boolean retired(UUID ship) throws IOException {
        Path dir = Game.server().getWorldPath(LevelResource.ROOT).resolve("data/alcubierreaeroportals/retired-journal");
        try (Stream<Path> files = Files.list(dir)) {
            return files.anyMatch(file -> file.getFileName().toString().startsWith(ship + "-"));
        }
    }

    /** What the server log (standard error) shows while the action runs. */
    private static String log(Runnable action) {
        // The original stream is put back in finally, so a failing assertion inside the action
        // doesn't leave standard error captured for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void aeroPortalsMovesTheShipAndTheShipsJoinedToIt() throws IOException {
        ServerSubLevel ship = shipAboard();
        ServerSubLevel towed = ship(20);
        // Making the towed ship depend on the warped ship is what makes AeroPortals move it along.
        towed.getDependencies().add(ship.getUniqueId());

        assertTrue(warp(ship));

        SubLevel arrived = container(nether).getSubLevel(ship.getUniqueId());
        assertNotSame(ship, arrived, "AeroPortals loads the saved ship in the nether");
        // The ship arrives at the set destination of 100, 80, 100. The towed ship started 10
        // blocks further along z (20 against 10), so it keeps that offset and lands at z 110.
        assertEquals(new Vector3d(100, 80, 100), arrived.logicalPose().position());
        assertEquals(new Vector3d(100, 80, 110), container(nether).getSubLevel(towed.getUniqueId()).logicalPose().position());
        assertTrue(ship.isRemoved() && towed.isRemoved());
        // After a finished transfer, AeroPortals has started the ship's cooldown, and neither ship
        // has a pending journal file left.
        assertTrue(PortalCooldown.isOnCooldown(ship.getUniqueId(), Game.server().getTickCount()));
        assertFalse(Files.exists(pending(ship.getUniqueId() + ".nbt")) || Files.exists(pending(towed.getUniqueId() + ".nbt")));
        assertEquals(List.of("warp_sound"), packets(player));
        assertTrue(player.actionBar.isEmpty() && player.chat.isEmpty());
    }

    @Test
    void aeroPortalsRefusalReachesEveryoneAboardAndTheWarpFails() {
        ServerSubLevel ship = shipAboard();
        // The second player is aboard only by riding an entity that tracks the ship. The refusal
        // text and the warp_denied packet must still reach this rider.
        ServerPlayer rider = new ServerPlayer(Game.server(), overworld, "Rider");
        Game.server().getPlayerList().placeNewPlayer(rider);
        Entity seat = new Entity(overworld, UUID.randomUUID()) { };
        seat.sable$setTrackingSubLevel(ship);
        rider.startRiding(seat);

        assertFalse(warp(ship, Level.NETHER, 400), "above the nether's build height");

        assertEquals(List.of(REFUSED), texts(player.actionBar));
        assertEquals(List.of(REFUSED), texts(rider.actionBar));
        assertEquals(List.of("warp_denied"), packets(rider));
        // assertSame shows the refused ship is the very same live object, still in the overworld.
        assertSame(ship, container(overworld).getSubLevel(ship.getUniqueId()));
    }

    @Test
    void alcubierreWarpsItselfWithoutAeroPortalsOrAKnownDestination() {
        ServerSubLevel ship = shipAboard();
        // With the aeroportals entry taken out of the mod list, Alcubierre warps on its own. The
        // entry is put back in finally, so later tests see AeroPortals again.
        ModContainer aeroPortals = ModLoader.mods().remove("aeroportals");
        try {
            assertTrue(warp(ship));
        } finally {
            ModLoader.mods().put("aeroportals", aeroPortals);
        }
        assertNotNull(container(nether).getSubLevel(ship.getUniqueId()));
        // With no cooldown and no packet, there is no sign AeroPortals handled the ship.
        assertFalse(PortalCooldown.isOnCooldown(ship.getUniqueId(), Game.server().getTickCount()), "AeroPortals didn't move it");
        assertNull(packets(player));

        ServerSubLevel stays = shipAboard();
        // A warp to the end and a warp with no destination both fail without any action-bar text,
        // and the ship stays in the overworld.
        assertFalse(warp(stays, THE_END, 80));
        assertFalse(new AlcubierreControllerBlockEntity().executeCrossDimWarp(overworld, stays), "no destination set");
        assertSame(stays, container(overworld).getSubLevel(stays.getUniqueId()));
        assertTrue(player.actionBar.isEmpty());
    }

    @Test
    void linkageErrorInAeroPortalsLeavesTheWarpToAlcubierre() {
        UUID id = UUID.randomUUID();
        // A ship of a Sable build without the method AeroPortals calls first on it
        ServerSubLevel ship = new ServerSubLevel(overworld, id, new Pose3d(new Vector3d(10, 64, 10))) {
            // A NoSuchMethodError is a LinkageError. The warp must survive it, log the API-change
            // message and fall back to Alcubierre's own transfer.
            @Override
            public Pose3d logicalPose() {
                throw new NoSuchMethodError("logicalPose");
            }
        };
        player.sable$setTrackingSubLevel(ship);

        String log = log(() -> assertTrue(warp(ship)));

        assertTrue(log.contains("AeroPortals' ship transfer API has changed"), log);
        assertNotNull(container(nether).getSubLevel(id));
        assertFalse(PortalCooldown.isOnCooldown(id, Game.server().getTickCount()));
        assertTrue(player.actionBar.isEmpty());
        assertNull(packets(player));
    }

    @Test
    void shipOnPortalCooldownWaitsForItToRunOut() {
        ServerSubLevel ship = shipAboard();
        // The cooldown starts at the current tick. After PortalCooldown.TICKS more ticks, the same
        // ship is allowed through.
        PortalCooldown.start(ship.getUniqueId(), Game.server().getTickCount());

        assertFalse(warp(ship));
        assertEquals(List.of(COOLDOWN), texts(player.actionBar));
        assertEquals(List.of("warp_denied"), packets(player));

        Game.tick(PortalCooldown.TICKS);
        assertTrue(warp(ship));
    }

    @Test
    void unfinishedTransferOfAnyShipOfTheChainRefusesUntilItIsStale() throws IOException {
        ServerSubLevel ship = shipAboard();
        ServerSubLevel towed = ship(20);
        towed.getDependencies().add(ship.getUniqueId());
        UUID id = towed.getUniqueId();

        // The entry is for the towed ship, not the warped one, so an unfinished transfer of any
        // ship in the chain blocks the warp.
        JournalStorage.write(Game.server(), id, Level.OVERWORLD, THE_END);
        assertFalse(warp(ship), "the entry's other dimension isn't loaded");
        JournalStorage.write(Game.server(), id, Level.OVERWORLD, Level.NETHER);
        // A live ship with the same ID in the entry's other dimension makes the warp refuse with
        // DUPLICATE rather than PENDING.
        ServerSubLevel copy = container(nether).allocateNewSubLevel(id, new Pose3d(new Vector3d(0, 64, 0)));
        assertFalse(warp(ship), "a second copy is live in the nether");
        container(nether).removeSubLevel(copy, SubLevelRemovalReason.REMOVED);
        // The marker names an unrelated random ID, so any .complete file in the pending directory
        // is enough to refuse with PENDING.
        Path marker = Files.createFile(pending(UUID.randomUUID() + ".complete"));
        try {
            assertFalse(warp(ship), "AeroPortals is finishing a transfer");
        } finally {
            Files.delete(marker);
        }
        assertEquals(List.of(PENDING, DUPLICATE, PENDING), texts(player.actionBar));

        // With the end entry replaced, the nether copy removed and the marker deleted, the entry
        // counts as stale: the warp succeeds, and the entry is retired and leaves the pending
        // directory.
        assertTrue(warp(ship), "no other copy left: the entry is stale");
        assertTrue(retired(id));
        assertFalse(Files.exists(pending(id + ".nbt")));
    }

    @Test
    void copyStoredInTheDestinationRefusesTheWarp() throws IOException {
        ServerSubLevel ship = shipAboard();
        ServerSubLevelContainer destination = container(nether);
        // Left in the nether's region files, in a chunk of a region with negative coordinates
        ServerSubLevel copy = destination.allocateNewSubLevel(ship.getUniqueId(), new Pose3d(new Vector3d(-600, 64, 300)));
        // Removing the copy as UNLOADED and flushing storage leaves it only in the nether's saved
        // region data, yet the warp still finds it and refuses.
        destination.removeSubLevel(copy, SubLevelRemovalReason.UNLOADED);
        destination.getHoldingChunkMap().getStorage().flush();

        assertFalse(warp(ship));

        assertEquals(List.of(DUPLICATE), texts(player.actionBar));
        assertSame(ship, container(overworld).getSubLevel(ship.getUniqueId()));
    }

    @Test
    void journalKeptByAeroPortalsIsCheckedLoggedAndRetired() throws IOException {
        ServerSubLevel ship = shipAboard();
        UUID id = ship.getUniqueId();
        // The overworld is saved and its storage flushed before the warp, and the ship is marked
        // so the nether observer changes it as it arrives.
        overworld.save(null, true, false);
        container(overworld).getHoldingChunkMap().getStorage().flush();
        CHANGED_ON_ARRIVAL.add(id);

        String log = log(() -> assertTrue(warp(ship)));

        // The logged comparison of saved copy and live ship lists exactly the observer's two
        // changes, and the entry is still retired without any chat warning.
        assertTrue(log.contains("saved copy vs live ship in minecraft:the_nether: 2 difference(s): "
                + "/name: <missing> -> \"Arrived\"; /pose[0]: 100.0d -> 100.5d"), log);
        assertTrue(retired(id));
        assertFalse(Files.exists(pending(id + ".nbt")));
        assertTrue(player.chat.isEmpty());
        assertEquals(List.of("warp_sound"), packets(player));
    }

    @Test
    void playersAboardAreWarnedWhenTheKeptJournalCantBeSettled() throws IOException {
        ServerSubLevel ship = shipAboard();
        CHANGED_ON_ARRIVAL.add(ship.getUniqueId());
        // When the ship is changed on arrival while a .complete marker exists, the kept entry
        // can't be settled. The warp still succeeds, but riders get UNCONFIRMED in chat and the
        // pending file stays.
        Path marker = Files.createFile(pending(UUID.randomUUID() + ".complete"));
        try {
            assertTrue(warp(ship));
        } finally {
            Files.delete(marker);
        }

        assertEquals(List.of(UNCONFIRMED), texts(player.chat));
        assertTrue(Files.exists(pending(ship.getUniqueId() + ".nbt")), "the entry stays for AeroPortals");
        assertEquals(List.of("warp_sound"), packets(player));
    }

    @Test
    void journalSaveCheckIgnoresOnlyTheForceOfLerpedFloats() {
        // With equal Value, a Force of 1 against 0, or missing against 1, still passes. A Value of
        // 0.5 against 0.25 fails even though both have Force 0.
        assertTrue(JournalStorage.verifySaved(machine(lerped(0.5f, 1)), machine(lerped(0.5f, 0))));
        assertTrue(JournalStorage.verifySaved(machine(lerped(0.5f, null)), machine(lerped(0.5f, 1))));
        assertFalse(JournalStorage.verifySaved(machine(lerped(0.5f, 0)), machine(lerped(0.25f, 0))));

        // Replacing the float Speed with a compound makes the tag count as not lerped, so the
        // different Force now fails the check.
        CompoundTag notLerped = lerped(0.5f, 1);
        notLerped.put("Speed", new CompoundTag());
        CompoundTag otherForce = lerped(0.5f, 0);
        otherForce.put("Speed", new CompoundTag());
        assertFalse(JournalStorage.verifySaved(machine(notLerped), machine(otherForce)));

        // An extra part on one side fails the check, even though the matching parts differ only in
        // Force.
        CompoundTag twoParts = machine(lerped(0.5f, 1));
        ((ListTag) twoParts.get("Parts")).add(new CompoundTag());
        assertFalse(JournalStorage.verifySaved(twoParts, machine(lerped(0.5f, 0))));
    }

    /** A block entity's data with one part holding the lerped float. */
    private static CompoundTag machine(CompoundTag spin) {
        // The result is a compound with a "Parts" list holding one compound, whose "Spin" key
        // holds the given tag.
        CompoundTag part = new CompoundTag();
        part.put("Spin", spin);
        ListTag parts = new ListTag();
        parts.add(part);
        CompoundTag machine = new CompoundTag();
        machine.put("Parts", parts);
        return machine;
    }

    /**
     * Value and Target are both set to the given value and Speed is 0.1. Force is written only
     * when non-null, so null gives a tag without that key.
     */
    private static CompoundTag lerped(float value, Integer force) {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("Value", value);
        tag.putFloat("Target", value);
        tag.putFloat("Speed", 0.1f);
        if (force != null) {
            tag.putInt("Force", force);
        }
        return tag;
    }
}
