package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.LinkState;
import com.pelrevel.mindlink.link.Ships;
import com.pelrevel.mindlink.net.Net;
import com.mojang.blaze3d.platform.InputConstants;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * All client-side link state: link data from the server, keeping the player anchored
 * to the ship, the reach leash, input filtering/forwarding, and the build-mode wrench.
 */
public final class ClientLink {
    public enum Mode { HELM, BUILD }

    // --- link data (from the server) ---------------------------------------------
    static boolean linked;
    /** The one ship this link drives (null when the link has no ship). */
    static @Nullable UUID ship;
    /**
     * Link data fields hold the defaults until the first link packet arrives; on unlink they are
     * left as they were.
     */
    static BlockPos linkPos = BlockPos.ZERO;
    static float range = 16f;
    static float breakTicks = 10f;
    /**
     * Only keys in this set are forwarded to the ship.
     */
    static IntSet keys = new IntOpenHashSet();
    static boolean cargo;

    // --- session state -------------------------------------------------------------
    static Mode mode = Mode.BUILD;
    static boolean wrench;
    /** Helm camera distance factor the scroll wheel adjusts (1 = auto fit). */
    static float zoom = 1f;
    /** Distance from the anchor to the ship's hull, for the HUD. */
    static double distance;
    /** Player position in ship-local space; the previous copy is lerped for rendering. */
    static Vec3 anchor, prevAnchor;
    /**
     * The player's world position at the end of the last tick; if they haven't moved since, the
     * next pre-tick follows the ship instead of re-anchoring.
     */
    private static Vec3 lastWorld;
    /** Ship yaw at the last tick, used to turn the player along with the ship. */
    private static float lastShipYaw;
    private static boolean anchored;
    /**
     * Keys reported to the server as pressed; each one must get exactly one matching release,
     * which releaseHeld and the tick safety net take care of.
     */
    private static final IntSet held = new IntOpenHashSet();
    /**
     * The camera type from before linking, restored on unlink or logout; null while there is
     * nothing to restore.
     */
    private static CameraType savedCameraType;

    static void registerEvents(IEventBus forge) {
        forge.addListener(ClientLink::onPlayerTickPre);
        forge.addListener(ClientLink::onPlayerTickPost);
        forge.addListener(ClientLink::onClientTick);
        forge.addListener(ClientLink::onKey);
        forge.addListener(ClientLink::onMovementInput);
        forge.addListener(ClientLink::onInteract);
        forge.addListener(ClientLink::onRightClickBlock);
        forge.addListener(ClientLink::onScroll);
        forge.addListener(ClientLink::onHighlight);
        forge.addListener(ClientLink::onRenderHand);
        forge.addListener(ClientLink::onGuiLayer);
        forge.addListener(ClientLink::onRenderPlayer);
        forge.addListener(ClientLink::onLogout);
    }

    public static boolean linked() {
        return linked;
    }

    public static Mode mode() {
        return mode;
    }

    // --- server-driven state ---------------------------------------------------------
    static void onInfo(Net.LinkInfo info) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        if (info.linked()) {
            // A link counts as new when the server flags it as fresh or we weren't linked yet;
            // only then is session state reset and the camera saved, unless one is saved already.
            boolean first = info.fresh() || !linked;
            linked = true;
            // The server sends the NO_SHIP sentinel instead of null, and that is mapped back to a
            // null ship here.
            ship = Net.NO_SHIP.equals(info.ship()) ? null : info.ship();
            linkPos = info.linkPos();
            range = info.range();
            breakTicks = info.breakTicks();
            keys = new IntOpenHashSet(info.keys()); // own copy of the packet's key set
            cargo = info.cargo();
            LinkState.setClient(player.getUUID(), breakTicks);
            if (first) {
                mode = Mode.BUILD;
                wrench = false;
                zoom = 1f;
                anchored = false;
                held.clear();
                if (savedCameraType == null) savedCameraType = mc.options.getCameraType();
                mc.options.setCameraType(CameraType.FIRST_PERSON);
                player.setOnGround(false);
                CameraDirector.startGlide(0.9f, false);
            }
        } else if (linked) {
            // Releases go out before the link flag is cleared, so the server never keeps keys
            // stuck down.
            releaseHeld();
            linked = false;
            anchored = false;
            LinkState.setClient(null, 10f);
            if (savedCameraType != null) mc.options.setCameraType(savedCameraType);
            savedCameraType = null;
            CameraDirector.startGlide(0.7f, true);
        }
    }

    private static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // A logout clears everything without a glide, because no frame will follow.
        linked = false;
        anchored = false;
        held.clear();
        HIDDEN.clear();
        LinkState.setClient(null, 10f);
        CameraDirector.reset();
        if (savedCameraType != null) Minecraft.getInstance().options.setCameraType(savedCameraType);
        savedCameraType = null;
    }

    // --- ship resolution -----------------------------------------------------------------
    /** Looks up the one ship this link drives, or null when it isn't loaded. */
    static @Nullable ClientSubLevel clientShip() {
        if (ship == null) return null;
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return null;
        ClientSubLevelContainer container = SubLevelContainer.getContainer(level);
        // The client container is cast through Object to reach the shared container's lookup by
        // ship id.
        Object found = container == null ? null : ((SubLevelContainer) (Object) container).getSubLevel(ship);
        return found instanceof ClientSubLevel csl && !csl.isRemoved() ? csl : null;
    }

    /** True when no ship is wanted or the ship is loaded. */
    static boolean shipReady() {
        return ship == null || clientShip() != null;
    }

    /** The link's hull region in ship-local space, for the leash, HUD distance and camera. */
    static AABB hull(@Nullable ClientSubLevel ss) {
        return Ships.hull(ss, linkPos);
    }

    // --- movement ---------------------------------------------------------------------------
    /**
     * Pre-tick: keep the player flying, and carry them along with the ship (position and
     * yaw) as long as they haven't moved since the last tick; otherwise re-anchor.
     */
    private static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        // The pre-tick waits until the ship is loaded; until then the player moves freely and is
        // not anchored.
        if (!linked || event.getEntity() != Minecraft.getInstance().player || !shipReady()) return;
        LocalPlayer player = (LocalPlayer) event.getEntity();
        player.setOnGround(false);
        Abilities abilities = player.getAbilities();
        abilities.mayfly = true;
        abilities.flying = true;
        Ships.clearTracking(player);
        ClientSubLevel ss = clientShip();
        Pose3d pose = ss == null ? null : ss.logicalPose();
        Vec3 world = player.position();
        // Movement of at most 0.01 blocks (squared distance 1e-4) still counts as unmoved.
        if (anchored && lastWorld != null && !(world.distanceToSqr(lastWorld) > 1e-4)) {
            // Unmoved since last tick: follow the ship, shifting the old positions too so
            // rendering doesn't interpolate across the jump.
            Vec3 target = Ships.toWorld(pose, anchor);
            Vec3 delta = target.subtract(world);
            player.setPos(target);
            player.xo += delta.x;
            player.yo += delta.y;
            player.zo += delta.z;
            player.xOld += delta.x;
            player.yOld += delta.y;
            player.zOld += delta.z;
            float shipYaw = Ships.shipYaw(pose);
            // wrapDegrees keeps the turn within −180 to 180, so a ship crossing the yaw wrap turns
            // the player by a few degrees rather than almost a full circle.
            float turn = Mth.wrapDegrees(shipYaw - lastShipYaw);
            lastShipYaw = shipYaw;
            if (turn != 0f) {
                player.setYRot(player.getYRot() + turn);
                // The previous-frame rotations are shifted too, so the render interpolation
                // doesn't sweep through the turn.
                player.yRotO += turn;
                player.setYHeadRot(player.getYHeadRot() + turn);
                player.yHeadRotO += turn;
            }
        } else {
            anchor = prevAnchor = Ships.toLocal(pose, world); // moved or first frame: re-anchor here
            lastShipYaw = Ships.shipYaw(pose);
            anchored = true;
        }
        if (mode == Mode.HELM) {
            // Helm mode keeps the player still relative to the ship; only the ship's own motion
            // moves them.
            player.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Post-tick: keep the player within range of the hull and record the new anchor.
     */
    private static void onPlayerTickPost(PlayerTickEvent.Post event) {
        if (!linked || !anchored || event.getEntity() != Minecraft.getInstance().player || !shipReady()) return;
        LocalPlayer player = (LocalPlayer) event.getEntity();
        ClientSubLevel ss = clientShip();
        Pose3d pose = ss == null ? null : ss.logicalPose();
        AABB hull = hull(ss);
        Vec3 local = Ships.toLocal(pose, player.position());
        Vec3 clamped = Ships.clamp(hull, local, range);
        // The check is by reference: Ships.clamp is expected to return the same instance when the
        // point is already inside range.
        if (clamped != local) {
            player.setPos(Ships.toWorld(pose, clamped));
            // Slow the player down at the leash.
            player.setDeltaMovement(player.getDeltaMovement().scale(0.3));
        }
        // Anchors roll over even when nothing moved, so the camera's lerp between them comes to
        // rest.
        prevAnchor = anchor;
        anchor = clamped;
        distance = Ships.distance(hull, anchor);
        // This is recorded after any leash correction, so the next pre-tick sees an unmoved player
        // and follows the ship.
        lastWorld = player.position();
        Ships.clearTracking(player);
    }

    // --- input -------------------------------------------------------------------------------
    private static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (!linked || mc.player == null) {
            while (ClientInit.TOGGLE.consumeClick() || ClientInit.LEAVE.consumeClick() || ClientInit.WRENCH.consumeClick()) {
                // Presses made while unlinked are dropped, so they can't act on the next link.
            }
            return;
        }
        while (ClientInit.TOGGLE.consumeClick()) toggleMode();
        while (ClientInit.LEAVE.consumeClick()) PacketDistributor.sendToServer(new Net.Leave());
        while (ClientInit.WRENCH.consumeClick()) toggleWrench();
        if (cargo && mc.screen == null) {
            // The inventory key opens the cargo terminal instead.
            while (mc.options.keyInventory.consumeClick()) {
                PacketDistributor.sendToServer(new Net.OpenTerminal());
            }
        }
        // Stay in first person while linked.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) mc.options.setCameraType(CameraType.FIRST_PERSON);
        // An open screen swallows the key-up events, so everything held is released up front.
        if (mc.screen != null) {
            releaseHeld();
        } else if (!held.isEmpty()) {
            // Safety net: release keys whose key-up event was missed.
            long window = mc.getWindow().getWindow();
            // The loop iterates over a copy because entries are removed during iteration.
            for (int key : held.toIntArray()) {
                if (!InputConstants.isKeyDown(window, key)) {
                    held.remove(key);
                    PacketDistributor.sendToServer(new Net.Key(key, false));
                }
            }
        }
    }

    private static void toggleMode() {
        // Held keys are released before the mode changes, because the movement-key filtering
        // differs between modes.
        releaseHeld();
        mode = mode == Mode.BUILD ? Mode.HELM : Mode.BUILD;
        CameraDirector.startGlide(0.6f, false);
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(),
                mode == Mode.HELM ? 1.6f : 1.2f, 0.4f));
    }

    private static void toggleWrench() {
        wrench = !wrench;
        PacketDistributor.sendToServer(new Net.Wrench(wrench));
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(),
                wrench ? 1.9f : 1.4f, 0.4f));
    }

    private static void releaseHeld() {
        for (int key : held.toIntArray()) {
            PacketDistributor.sendToServer(new Net.Key(key, false));
        }
        held.clear();
    }

    private static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        if (!linked || mc.screen != null || mc.player == null) return;
        int key = event.getKey();
        int scan = event.getScanCode();
        int action = event.getAction();
        // Repeats are dropped, so each key sends only one press and one release; Escape is never
        // forwarded.
        if (action == InputConstants.REPEAT || key == InputConstants.KEY_ESCAPE) return;
        if (ClientInit.TOGGLE.matches(key, scan)
                || ClientInit.LEAVE.matches(key, scan)
                || ClientInit.WRENCH.matches(key, scan)) return;
        // In build mode the movement keys move the player and are not forwarded.
        if (mode == Mode.BUILD && isMovementKey(mc.options, key, scan)) return;
        if (!keys.contains(key)) return;
        if (action == InputConstants.PRESS) {
            // Set membership drops duplicate presses and releases of keys that were never pressed.
            if (held.add(key)) PacketDistributor.sendToServer(new Net.Key(key, true));
        } else if (action == InputConstants.RELEASE) {
            if (held.remove(key)) PacketDistributor.sendToServer(new Net.Key(key, false));
        }
        // A forwarded key must not also trigger its vanilla mappings.
        for (KeyMapping mapping : mc.options.keyMappings) {
            if (mapping == ClientInit.TOGGLE || mapping == ClientInit.LEAVE || mapping == ClientInit.WRENCH) continue;
            if (mapping.matches(key, scan)) {
                mapping.setDown(false);
                // Pending clicks are drained so the mapping doesn't fire later.
                while (mapping.consumeClick()) {
                }
            }
        }
    }

    private static boolean isMovementKey(Options opt, int key, int scan) {
        return opt.keyUp.matches(key, scan) || opt.keyDown.matches(key, scan)
                || opt.keyLeft.matches(key, scan) || opt.keyRight.matches(key, scan)
                || opt.keyJump.matches(key, scan) || opt.keyShift.matches(key, scan)
                || opt.keySprint.matches(key, scan);
    }

    /** Zero the movement input itself in helm mode, so no binding can move the player. */
    private static void onMovementInput(MovementInputUpdateEvent event) {
        if (linked && mode == Mode.HELM && event.getEntity() == Minecraft.getInstance().player) {
            Input in = event.getInput();
            in.forwardImpulse = 0f;
            in.leftImpulse = 0f;
            in.right = false;
            in.left = false;
            in.down = false;
            in.up = false;
            in.jumping = false;
            in.shiftKeyDown = false;
        }
    }

    private static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (linked && mode == Mode.HELM) {
            event.setCanceled(true); // no attack/use/pick from the helm
            event.setSwingHand(false);
        }
    }

    /**
     * With the wrench on in build mode, right-clicking a block is cancelled on the client.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!linked || !wrench || mode != Mode.BUILD || !event.getLevel().isClientSide()) return;
        if (event.getEntity() != Minecraft.getInstance().player) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * In helm mode the scroll wheel zooms the camera instead of turning the hotbar.
     * Build mode keeps hotbar scrolling.
     */
    private static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!linked || mode != Mode.HELM || Minecraft.getInstance().screen != null) return;
        double dy = event.getScrollDeltaY();
        if (dy == 0) return;
        // Each notch scales the zoom by 0.9 or 1.1, for example 1 → 0.9 → 0.81, clamped to 0.35–3.
        zoom = Mth.clamp(zoom * (dy > 0 ? 0.9f : 1.1f), 0.35f, 3.0f);
        event.setCanceled(true);
    }

    /** No block outline in helm mode. */
    private static void onHighlight(RenderHighlightEvent.Block event) {
        if (linked && mode == Mode.HELM) {
            event.setCanceled(true);
        }
    }

    /**
     * Hide the first-person hand in helm mode and while a camera glide runs.
     */
    private static void onRenderHand(RenderHandEvent event) {
        if ((linked && mode == Mode.HELM) || CameraDirector.gliding()) {
            event.setCanceled(true);
        }
    }

    /**
     * While linked, hides the body status bars; in helm mode also the crosshair, hotbar,
     * selected item name and experience.
     */
    private static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (!linked) return;
        ResourceLocation name = event.getName();
        if (name.equals(VanillaGuiLayers.PLAYER_HEALTH)
                || name.equals(VanillaGuiLayers.ARMOR_LEVEL)
                || name.equals(VanillaGuiLayers.FOOD_LEVEL)
                || name.equals(VanillaGuiLayers.AIR_LEVEL)
                || name.equals(VanillaGuiLayers.VEHICLE_HEALTH)
                || name.equals(VanillaGuiLayers.JUMP_METER)) {
            event.setCanceled(true);
            return;
        }
        if (mode != Mode.HELM) return;
        if (name.equals(VanillaGuiLayers.CROSSHAIR)
                || name.equals(VanillaGuiLayers.HOTBAR)
                || name.equals(VanillaGuiLayers.SELECTED_ITEM_NAME)
                || name.equals(VanillaGuiLayers.EXPERIENCE_BAR)
                || name.equals(VanillaGuiLayers.EXPERIENCE_LEVEL)) {
            event.setCanceled(true);
        }
    }

    /**
     * Skips rendering players whose entity id is in {@link #HIDDEN}.
     */
    private static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (HIDDEN.contains(event.getEntity().getId())) event.setCanceled(true);
    }

    /** Entity ids of players that are not rendered. */
    static final IntSet HIDDEN = new IntOpenHashSet();

    private ClientLink() {
    }
}
