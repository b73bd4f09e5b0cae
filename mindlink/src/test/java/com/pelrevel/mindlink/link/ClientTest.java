/*
 * Plays the linked player's client through real keyboard and mouse events on the game window,
 * ticks and rendered frames. It checks the camera's glide and its framing at the helm, the keys
 * for wrench mode, helm, terminal and leaving, riding along with a moving ship within its range,
 * and what attack and use do in each mode. It also checks the HUD, the fade while the camera is
 * inside a block, hiding the linked body from other players, and the cargo terminal screen. The
 * press, button and click helpers tick once after each input so that server and client both see
 * it. Glides and fades run in real time, so some steps wait with Thread.sleep.
 */
package com.pelrevel.mindlink.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.pelrevel.host.Game;
import com.pelrevel.mindlink.ModRegistry;
import com.pelrevel.mindlink.client.ClientLink;
import com.pelrevel.mindlink.client.TerminalScreen;
import com.simibubi.create.AllItems;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.redstone.linked_typewriter.LinkedTypewriterBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The linked player's client, played through its keys, ticks and frames. */
final class ClientTest {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final long WINDOW = MC.getWindow().getWindow();
    /**
     * GLFW key codes: A, E, F, W, left shift, backspace and caps lock. The HUD hints below show
     * 280 and 259 in this form.
     */
    private static final int A = 65, E = 69, F = 70, W = 87, SHIFT = 340, BACKSPACE = 259, CAPS = 280;

    private static void hold(int key, boolean down) {
        // Action 1 is a press and 0 a release. The scancode and modifiers are both 0.
        MC.keyboardHandler.keyPress(WINDOW, key, 0, down ? 1 : 0, 0);
    }

    /** A key pressed and let go, then a tick. */
    private static void press(int key) {
        hold(key, true);
        hold(key, false);
        Game.tick(1);
    }

    /** A mouse button (0 attack, 1 use) pressed and let go with no screen open, then a tick. */
    private static void button(int button) {
        // Action 1 presses and 0 releases, at the cursor's current position.
        MC.mouseHandler.onPress(WINDOW, button, 1, 0);
        MC.mouseHandler.onPress(WINDOW, button, 0, 0);
        Game.tick(1);
    }

    /** A click on the middle of where a frame drew the item (three pixels to a GUI unit), then a tick. */
    private static void click(GuiGraphics.Stack item, int button) {
        // Items are 16 GUI units wide, so their middle is 8 units in. At scale 3 that is (x + 8) *
        // 3 = x * 3 + 24 window pixels.
        MC.mouseHandler.onMove(WINDOW, item.x() * 3 + 24, item.y() * 3 + 24);
        MC.mouseHandler.onPress(WINDOW, button, 1, 0);
        MC.mouseHandler.onPress(WINDOW, button, 0, 0);
        Game.tick(1);
    }

    private static Vec3 camera() {
        // Rendering a frame first updates the camera, so the position read is the current one.
        Game.frame(1);
        return MC.gameRenderer.getMainCamera().getPosition();
    }

    private static Vec3 eye() {
        // 1.62 is a standing player's eye height above the feet.
        return MC.player.position().add(0, 1.62, 0);
    }

    private static void assertNear(Vec3 expected, Vec3 actual) {
        assertTrue(expected.distanceTo(actual) < 1e-6, expected + " != " + actual);
    }

    private static List<String> texts(Game.Frame frame) {
        return frame.gui().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private static boolean seen(ServerPlayer player) {
        // Checks whether a rendered frame drew that player's entity, matched by entity id.
        return Game.frame(1).players().stream().anyMatch(p -> p.getId() == player.getId());
    }

    private static ChestBlockEntity chest(BlockPos seat) {
        return (ChestBlockEntity) World.level().getBlockEntity(seat.offset(2, 0, 0));
    }

    /** The local player links to the seat; a tick later their client is anchored on the ship. */
    private static ServerSubLevel link(BlockPos seat) {
        // The tick lets the client receive the link before the test reads anything.
        World.use(Game.player(), seat);
        Game.tick(1);
        return (ServerSubLevel) Ships.at(World.level(), seat);
    }

    /** A seat on a ship with a Cargo Link and a chest two blocks east. */
    private static BlockPos cargoShip() {
        BlockPos seat = World.seatOnShip();
        // Adds a Cargo Link one block east and a chest two blocks east to the seat's ship.
        Ships.at(World.level(), seat).getPlot().setBlockState(seat.offset(1, 0, 0), ModRegistry.CARGO_LINK.get().defaultBlockState());
        Ships.at(World.level(), seat).getPlot().setBlockState(seat.offset(2, 0, 0), Blocks.CHEST.defaultBlockState());
        return seat;
    }

    @AfterEach
    void leave() {
        // Any link is ended and any screen or menu is closed, so no test inherits another's state.
        LinkManager.unlink(Game.player(), true, null);
        MC.setScreen(null);
        Game.player().containerMenu = null;
    }

    @Test
    void theCameraGlidesOntoTheLinkFramesTheHullAtTheHelmWithinZoomLimitsAndGlidesBack() throws InterruptedException {
        BlockPos seat = World.seatOnShip();
        // Rendering once first places the camera at the body, so the glide has a starting point
        // away from the link.
        camera();
        ServerSubLevel ship = link(seat);
        assertTrue(camera().distanceTo(eye()) > 2, "gliding in from where the camera was");
        // After 950 ms the glide has finished, and the camera sits at the client player's eye.
        Thread.sleep(950);
        assertNear(eye(), camera());

        // CAPS switches to HELM. The 650 ms wait lets the camera finish moving to the framed view.
        press(CAPS);
        assertEquals(ClientLink.Mode.HELM, ClientLink.mode());
        Thread.sleep(650);
        // Backed off from the centre of the 3 by 1 by 1 hull along the view by 1.6 half-diagonals plus 6.
        Vec3 center = ship.logicalPose().transformPosition(Ships.hull(ship, seat).getCenter());
        // The hull's diagonal is sqrt(9 + 1 + 1) = sqrt(11). Half of that is about 1.658, times
        // 1.6 is about 2.653, plus 6 gives a fit of about 8.653.
        double fit = Math.sqrt(11) / 2 * 1.6 + 6;
        assertNear(center.subtract(Vec3.directionFromRotation(MC.player.getXRot(), MC.player.getYRot()).scale(fit)), camera());
        // One scroll up moves the camera in to 0.9 of the fit, about 7.79.
        MC.mouseHandler.onScroll(WINDOW, 0, 1);
        assertEquals(fit * 0.9F, camera().distanceTo(center), 1e-5);
        // Thirty scrolls out would pass the limit, so the distance stops at 3 times the fit, about
        // 25.96.
        for (int i = 0; i < 30; i++) {
            MC.mouseHandler.onScroll(WINDOW, 0, -1);
        }
        assertEquals(fit * 3, camera().distanceTo(center), 1e-5, "zoom stops at three times the fit");

        // BACKSPACE ends the session. The camera then glides back to the body for about 750 ms.
        press(BACKSPACE);
        assertNull(LinkManager.session(Game.player()));
        assertTrue(camera().distanceTo(eye()) > 2, "gliding back to the body");
        Thread.sleep(750);
        assertNear(eye(), camera());
    }

    @Test
    void keysToggleTheWrenchTypeOnTheShipAtTheHelmOpenTheTerminalAndLeave() {
        BlockPos seat = cargoShip();
        // A linked typewriter at the chest position maps key A. It is set directly as a block
        // entity on a stone state.
        LinkedTypewriterBlockEntity writer = new LinkedTypewriterBlockEntity(seat.offset(2, 0, 0), Blocks.STONE.defaultBlockState());
        writer.getTypewriterEntries().setEntry(A, "left");
        World.level().setBlockEntity(writer);
        // BACKSPACE and F are pressed while unlinked. The assertion after linking shows they are
        // not carried into the link.
        press(BACKSPACE);
        press(F);
        link(seat);
        assertFalse(LinkManager.session(Game.player()).wrench, "keys pressed unlinked are ignored, not kept for the link");

        press(F);
        assertTrue(LinkManager.session(Game.player()).wrench);
        // In build mode, held W and A give forward and left impulses of 1 each, and the typewriter
        // sees no key.
        hold(W, true);
        hold(A, true);
        Game.tick(1);
        assertEquals(List.of(1F, 1F), List.of(MC.player.input.forwardImpulse, MC.player.input.leftImpulse), "build mode moves");
        assertEquals(Set.of(), writer.getPressedKeys());
        hold(A, false);
        // After CAPS switches to the helm, held W no longer moves the player.
        press(CAPS);
        assertEquals(0, MC.player.input.forwardImpulse, "the helm holds the camera still");
        hold(W, false);
        // At the helm the typewriter receives A, and the game's left key neither sees it held nor
        // gets a click.
        hold(A, true);
        assertEquals(Set.of(A), writer.getPressedKeys());
        assertFalse(MC.options.keyLeft.isDown() || MC.options.keyLeft.consumeClick(), "the game doesn't take it too");
        hold(A, false);
        assertEquals(Set.of(), writer.getPressedKeys());

        // E opens the terminal screen because this ship has a Cargo Link.
        press(E);
        assertInstanceOf(TerminalScreen.class, MC.screen);
        MC.setScreen(null);
        press(BACKSPACE);
        assertNull(LinkManager.session(Game.player()));
        // After leaving, A reaches the game's left key again.
        hold(A, true);
        assertTrue(MC.options.keyLeft.isDown() && MC.options.keyLeft.consumeClick(), "unlinked, the keys are the game's");
        hold(A, false);
    }

    @Test
    void theClientRidesAlongWithTheMovingShipAndIsLeashedToItsRange() {
        BlockPos seat = World.seatOnShip();
        ServerSubLevel ship = link(seat);
        Pose3d was = ship.logicalPose();
        Vec3 onShip = was.transformPositionInverse(MC.player.position());
        float yaw = MC.player.getYRot();
        // The ship is moved 3 blocks east and turned a quarter turn about Y around the same
        // rotation point. After a tick, the client must sit at the same ship-space point and its
        // yaw must have turned by 90 degrees.
        Pose3d moved = new Pose3d(new Vector3d(was.position()).add(3, 0, 0));
        moved.rotationPoint().set(was.rotationPoint());
        moved.orientation().rotateY(Math.PI / 2);
        ship.setPose(moved);
        Game.tick(1);
        assertNear(moved.transformPosition(onShip), MC.player.position());
        assertEquals(yaw - 90, MC.player.getYRot(), 1e-4);

        // Moving the client 100 blocks east puts it beyond the range. After a tick it is pulled
        // back to exactly 20 blocks from the hull in ship space.
        MC.player.setPos(MC.player.position().add(100, 0, 0));
        Game.tick(1);
        assertEquals(20, Ships.distance(Ships.hull(ship, seat), moved.transformPositionInverse(MC.player.position())), 1e-6);
    }

    @Test
    void atTheHelmAttackAndUseDoNothingAndNoHandOrOutlineIsDrawnInBuildModeTheyActAndTheWrenchTakesTheUse() throws InterruptedException {
        link(World.seatOnShip());
        // The floor is three blocks below the eye. The player looks straight down (pitch 90) and
        // holds 2 cobblestone.
        BlockPos floor = BlockPos.containing(eye()).offset(0, -3, 0);
        World.level().setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        MC.player.setXRot(90);
        Game.player().getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 2));
        // At the helm no outline or hand is drawn, and attack and use neither swing nor place a
        // block.
        press(CAPS);
        Thread.sleep(650);
        Game.Frame frame = Game.frame(1);
        assertNull(frame.outline());
        assertFalse(frame.hand());
        button(0);
        button(1);
        assertFalse(MC.player.swinging, "not even a swing");
        assertTrue(World.level().getBlockState(floor.above()).isAir());

        // Back in build mode the floor is outlined and the hand is drawn. Attack swings, and use
        // places one cobblestone on the floor, leaving 1 in the hand.
        press(CAPS);
        Thread.sleep(650);
        frame = Game.frame(1);
        assertEquals(List.of(floor, true), List.of(frame.outline(), frame.hand()));
        button(0);
        assertTrue(MC.player.swinging);
        button(1);
        assertEquals(Blocks.COBBLESTONE, World.level().getBlockState(floor.above()).getBlock());

        // With the wrench on, the client cancels its right-click as done (a swing) and the server uses the wrench.
        press(F);
        Game.tick(6);
        button(1);
        assertTrue(MC.player.swinging);
        // The count stays at 1, so the wrench used the click instead of placing a block.
        assertEquals(1, Game.player().getInventory().getItem(0).getCount());
        assertTrue(World.level().getBlockState(floor.offset(0, 2, 0)).isAir(), "the cobblestone is not placed");
        Game.player().getInventory().setItem(0, ItemStack.EMPTY);
    }

    @Test
    void theHudShowsTheLinkAndHidesTheBodyBarsAndAtTheHelmTheHotbar() {
        link(World.seatOnShip());
        Game.Frame frame = Game.frame(1);
        // Build mode shows its name, the distance out of the 20 block range, and key hints by key
        // code. Health and food bars are hidden, but the hotbar stays.
        assertTrue(texts(frame).containsAll(List.of("Build", "3 / 20 m", "#280: helm  F: wrench  #259: leave")));
        assertFalse(frame.layers().contains(VanillaGuiLayers.PLAYER_HEALTH) || frame.layers().contains(VanillaGuiLayers.FOOD_LEVEL));
        assertTrue(frame.layers().contains(VanillaGuiLayers.HOTBAR));

        press(F);
        frame = Game.frame(1);
        assertTrue(texts(frame).contains("Wrench"));
        // In wrench mode, the first item drawn is Create's wrench.
        assertEquals(AllItems.WRENCH.get(), frame.gui().items.get(0).stack().getItem());
        press(CAPS);
        frame = Game.frame(1);
        // At the helm the hints change, the wrench label disappears, and the hotbar and crosshair
        // are hidden.
        assertTrue(texts(frame).containsAll(List.of("Helm", "#280: build  #259: leave")));
        assertFalse(texts(frame).contains("Wrench"));
        assertFalse(frame.layers().contains(VanillaGuiLayers.HOTBAR) || frame.layers().contains(VanillaGuiLayers.CROSSHAIR));

        // Leaving clears every HUD text and brings back health and the hotbar.
        press(BACKSPACE);
        frame = Game.frame(1);
        assertEquals(List.of(), texts(frame));
        assertTrue(frame.layers().containsAll(List.of(VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.HOTBAR)));
    }

    @Test
    void theScreenFadesToBlackWithSoundsWhileTheCameraIsInsideABlock() throws InterruptedException {
        link(World.seatOnShip());
        // Waiting 950 ms lets the glide finish, so the camera sits at the eye before a block fills
        // it.
        Thread.sleep(950);
        Game.frame(1);
        List<SoundInstance> sounds = MC.getSoundManager().played;
        int heard = sounds.size();
        BlockPos inside = BlockPos.containing(eye());
        // Stone is placed in the block holding the eye. A frame, 20 ms and another frame let the
        // fade begin.
        World.level().setBlock(inside, Blocks.STONE.defaultBlockState(), 3);
        Game.frame(1);
        Thread.sleep(20);
        GuiGraphics.Rect fade = Game.frame(1).gui().rects.get(0);
        // The fade covers the whole 640 by 360 GUI, and its colour's top byte, the alpha, is above
        // zero.
        assertEquals(List.of(0, 0, 640, 360), List.of(fade.x1(), fade.y1(), fade.x2(), fade.y2()));
        assertTrue(fade.color() >>> 24 > 0);
        // Removing the block and waiting 160 ms ends the fade. The sounds played since the count
        // was taken come in this order.
        World.level().removeBlock(inside, false);
        Thread.sleep(160);
        Game.frame(1);
        assertEquals(List.of("mindlink:camera.phase_in", "mindlink:camera.phase_ring", "mindlink:camera.phase_out"),
                sounds.subList(heard, sounds.size()).stream().map(s -> s.getLocation().toString()).toList());
    }

    @Test
    void otherPlayersDoNotSeeALinkedBodyAndSeeItAgainAfterwardsEvenFromOutOfSight() {
        // A second player is created already linked, and its seat is kept for relinking later.
        ServerPlayer pilot = World.linked("Pilot");
        BlockPos seat = LinkManager.session(pilot).linkPos();
        ServerPlayer watcher = Game.player();
        // The watcher stands 10 blocks east of the pilot, close enough to see it.
        Runnable near = () -> watcher.teleportTo(World.level(), pilot.getX() + 10, pilot.getY(), pilot.getZ(), 0, 0);
        near.run();
        Game.tick(1);
        // A linked body is hidden, and unlinking shows it again at once.
        assertFalse(seen(pilot));
        LinkManager.unlink(pilot, true, null);
        assertTrue(seen(pilot));

        // The pilot relinks, and the watcher moves 1000 blocks away before the unlink, out of
        // sight. On returning, the watcher must still see the pilot.
        World.use(pilot, seat);
        assertFalse(seen(pilot));
        watcher.teleportTo(World.level(), pilot.getX() + 1000, pilot.getY(), pilot.getZ(), 0, 0);
        Game.tick(1);
        LinkManager.unlink(pilot, true, null);
        near.run();
        Game.tick(1);
        assertTrue(seen(pilot), "not kept hidden");
    }

    @Test
    void theTerminalListsTheShipsStorageAndTakesDepositsAndQuickMovesThroughClicks() {
        BlockPos seat = cargoShip();
        // The chest holds 20 stone, and the player holds 5 cobblestone in inventory slot 9.
        chest(seat).getItems().setStackInSlot(0, new ItemStack(Items.STONE, 20));
        link(seat);
        Game.player().getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 5));
        press(E);
        assertInstanceOf(TerminalScreen.class, MC.screen);
        Game.Frame frame = Game.frame(1);
        // The screen shows its title, the storage count and the stone count. The first item drawn
        // is the stored stone.
        assertTrue(texts(frame).containsAll(List.of("Ship Cargo", "1 storages", "20")));
        GuiGraphics.Stack stone = frame.gui().items.get(0);
        assertEquals(Items.STONE, stone.stack().getItem());

        // A left click takes all 20, so the list shows Empty. A right click puts one back, leaving
        // 19 carried. Another left click deposits the rest, and the chest holds 20 again.
        click(stone, 0);
        assertEquals(20, MC.player.containerMenu.getCarried().getCount());
        assertTrue(texts(Game.frame(1)).contains("Empty"));
        click(stone, 1);
        assertEquals(19, MC.player.containerMenu.getCarried().getCount());
        click(stone, 0);
        assertTrue(MC.player.containerMenu.getCarried().isEmpty());
        assertEquals(20, chest(seat).getItems().getStackInSlot(0).getCount());

        // Shift-clicking the second drawn item, the inventory cobblestone, moves all of it into
        // storage. It then appears in the list one 18-unit cell to the right of the stone.
        hold(SHIFT, true);
        click(Game.frame(1).gui().items.get(1), 0);
        hold(SHIFT, false);
        assertTrue(Game.player().getInventory().getItem(9).isEmpty());
        GuiGraphics.Stack stored = Game.frame(1).gui().items.get(1);
        assertEquals(List.of(Items.COBBLESTONE, stone.x() + 18), List.of(stored.stack().getItem(), stored.x()));
    }

    @Test
    void theTerminalOfAFullStorageKeepsWhatItCannotTakeAndWithoutStorageListsNothing() {
        BlockPos seat = cargoShip();
        // 27 slots of 64 make 1728 stone, which the list shows as 1.7k.
        for (int i = 0; i < 27; i++) {
            chest(seat).getItems().setStackInSlot(i, new ItemStack(Items.STONE, 64));
        }
        link(seat);
        Game.player().getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 5));
        press(E);
        Game.Frame frame = Game.frame(1);
        assertTrue(texts(frame).contains("1.7k"));
        hold(SHIFT, true);
        click(frame.gui().items.get(1), 0);
        hold(SHIFT, false);
        // The full chest takes none of the shift-clicked cobblestone, so all 5 stay in the
        // inventory.
        assertEquals(5, Game.player().getInventory().getItem(9).getCount());

        // With the chest gone, 10 ticks later the screen reports no storage. A click where the
        // stone was then takes nothing.
        World.level().removeBlock(seat.offset(2, 0, 0), false);
        Game.tick(10);
        assertTrue(texts(Game.frame(1)).containsAll(List.of("0 storages", "No storage linked")));
        click(frame.gui().items.get(0), 0);
        assertTrue(MC.player.containerMenu.getCarried().isEmpty());
    }
}
