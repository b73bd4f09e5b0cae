package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.link.Ships;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The camera for a linked player. In build mode the view sits at the build cursor,
 * in helm mode it is placed to frame the ship's whole hull at a distance that scales
 * with the ship. Linking, mode switches and leaving glide smoothly between shots.
 */
public final class CameraDirector {

    /** A world-space camera placement. */
    public record Shot(double x, double y, double z, float yaw, float pitch) {
        /**
         * Yaw uses rotLerp so the blend takes the short way round the wrap at ±180; pitch never
         * wraps, so a plain lerp is enough.
         */
        Shot lerp(Shot t, float f) {
            return new Shot(Mth.lerp(f, x, t.x), Mth.lerp(f, y, t.y), Mth.lerp(f, z, t.z),
                    Mth.rotLerp(f, yaw, t.yaw), Mth.lerp(f, pitch, t.pitch));
        }
    }

    /**
     * The shot returned on the previous frame; a new glide starts from here so re-targeting
     * mid-glide carries on from what is on screen.
     */
    private static @Nullable Shot last;
    private static @Nullable Shot glideFrom;
    /**
     * Glide timing is measured in wall-clock nanoseconds, so its length does not depend on the
     * tick rate.
     */
    private static long glideStart, glideNanos;
    /**
     * out marks a glide back to the player's own camera; frame() keeps steering until it settles,
     * even after the link drops.
     */
    private static boolean gliding, out;

    /** Starts a glide from the last shot; re-targeting mid-glide restarts from the current frame. */
    static void startGlide(float seconds, boolean toPlayerCamera) {
        // With no previous shot the glide starts from the vanilla camera, so linking eases away
        // from the player's own view.
        glideFrom = last;
        if (glideFrom == null) {
            Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
            Vec3 p = cam.getPosition();
            glideFrom = new Shot(p.x, p.y, p.z, cam.getYRot(), cam.getXRot());
        }
        glideStart = System.nanoTime();
        // For example, 0.9 seconds gives 900,000,000 ns; a zero length makes t non-finite or huge
        // on the first frame and ends the glide at once.
        glideNanos = (long) (seconds * 1e9);
        gliding = true;
        out = toPlayerCamera;
    }

    /** Whether a glide is in progress. */
    static boolean gliding() {
        return gliding;
    }

    /** Clears all shot and glide state. */
    static void reset() {
        glideFrom = null;
        last = null;
        out = false;
        gliding = false;
    }

    /**
     * This frame's shot, or {@code null} when the player owns their camera.
     */
    public static @Nullable Shot frame(Camera cam, Entity entity, float partial) {
        // Returns null to leave vanilla camera placement untouched.
        LocalPlayer player = Minecraft.getInstance().player;
        boolean live = ClientLink.linked;
        // Frames only the local player's own camera, and only while linked or still gliding out;
        // clearing last makes the next glide start from the vanilla camera.
        if ((!live && !out) || player == null || entity != player) {
            last = null;
            return null;
        }
        Vec3 p = cam.getPosition();
        Shot orbit = new Shot(p.x, p.y, p.z, cam.getYRot(), cam.getXRot());
        Shot target = live ? target(player, orbit, partial) : orbit;
        if (target == null) target = orbit; // no ship loaded yet: keep the player's own frame
        Shot shot = target;
        if (gliding && glideFrom != null) {
            // t runs from 0 at glide start to 1 at the end; the smoothstep below maps 0.5 to 0.5
            // but eases in and out at both ends.
            float t = (float) (System.nanoTime() - glideStart) / glideNanos;
            if (t >= 1f) {
                gliding = false;
            } else {
                shot = glideFrom.lerp(target, t * t * (3 - 2 * t)); // smoothstep
            }
        }
        // Once a glide out finishes the director lets go, so the player's camera takes over from
        // exactly where the glide ended.
        if (!gliding && out) {
            out = false;
            last = null;
            return null; // settled back on the player: hand over the camera
        }
        last = shot;
        return shot;
    }

    private static @Nullable Shot target(LocalPlayer player, Shot orbit, float partial) {
        // Null means "use the player's own frame": the ship is wanted but not yet loaded on the
        // client.
        if (!ClientLink.shipReady()) return null;
        ClientSubLevel ss = ClientLink.clientShip();
        Pose3dc pose = ss == null ? null : ss.renderPose(partial);
        if (ClientLink.mode == ClientLink.Mode.BUILD) {
            // The anchors stay null until the first linked pre-tick has run.
            if (ClientLink.anchor == null || ClientLink.prevAnchor == null) return null;
            // Lerping the previous and current anchor in ship space, then mapping through the
            // render pose, keeps the cursor steady while the ship moves between ticks.
            Vec3 cursor = Ships.toWorld(pose, ClientLink.prevAnchor.lerp(ClientLink.anchor, partial));
            Vec3 eye = cursor.add(0, player.getEyeHeight(), 0);
            return new Shot(eye.x, eye.y, eye.z, orbit.yaw, orbit.pitch);
        }
        // Helm: frame the whole hull; the distance grows with the hull's size.
        AABB hull = ClientLink.hull(ss);
        Vec3 center = Ships.toWorld(pose, hull.getCenter());
        // The radius is half the hull's space diagonal; a 10×4×10 hull gives about 7.3.
        double radius = Math.sqrt(hull.getXsize() * hull.getXsize()
                + hull.getYsize() * hull.getYsize() + hull.getZsize() * hull.getZsize()) / 2.0;
        // For example, radius 7.3 gives 7.3 × 1.6 + 6 ≈ 17.7 blocks, clamped to 8–160 and then
        // scaled by the scroll zoom, which is kept within 0.35–3.
        double dist = Mth.clamp(radius * 1.6 + 6.0, 8.0, 160.0) * ClientLink.zoom;
        // The camera is backed off along its own view direction, so it keeps looking at the hull
        // centre whichever way the player turns.
        Vec3 eye = center.subtract(Vec3.directionFromRotation(orbit.pitch, orbit.yaw).scale(dist));
        return new Shot(eye.x, eye.y, eye.z, orbit.yaw, orbit.pitch);
    }

    private CameraDirector() {
    }
}
