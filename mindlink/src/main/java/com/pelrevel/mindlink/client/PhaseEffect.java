/*
 * Darkens the screen while linked and not gliding whenever the camera eye lies inside a block's
 * collision shape, and plays phase sounds as that state flips. Each render call measures its own
 * wall-clock frame time. It then tests the eye against the static world and each sub-level
 * overlapping it, moves the shared fade level, and fills a black overlay with tinted top and
 * bottom bands. Fade, inside and timing state are static, so they carry across frames.
 */
package com.pelrevel.mindlink.client;

import com.pelrevel.mindlink.ModRegistry;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Fades the screen to black while a linked camera sits inside a solid block, with a sound
 *  on entering and on leaving. Fades in fast and out slower. */
public final class PhaseEffect {
    private PhaseEffect() {}

    private static final float FADE_IN = 9.0f;   // /s, enter
    private static final float FADE_OUT = 5.0f;  // /s, leave
    private static final long SOUND_GAP = 150_000_000L; // minimum nanoseconds between phase sounds
    /**
     * Overlay strength from 0 to 1.
     */
    private static float black;
    private static boolean inside;
    /**
     * System.nanoTime stamps; a lastFrame of 0 marks the first call.
     */
    private static long lastFrame, lastSound;

    static void render(GuiGraphics gfx, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        long now = System.nanoTime();
        // The first call gets zero elapsed time. Gaps are capped at 0.1 s, so one frame moves the
        // fade at most 0.9 in or 0.5 out.
        float dtSec = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;

        boolean active = ClientLink.linked() && !CameraDirector.gliding()
                && mc.level != null && mc.player != null;
        boolean nowInside = active && cameraInBlock(mc.level, mc.gameRenderer.getMainCamera(), dt.getGameTimeDeltaPartialTick(false));
        // The flag follows every change, but a sound needs an active link and more than 150 ms
        // since the last one, so flicker at a block edge stays quiet. Losing the link resets the
        // flag silently.
        if (nowInside != inside) {
            inside = nowInside;
            if (active && now - lastSound > SOUND_GAP) {
                lastSound = now;
                if (nowInside) {
                    play(mc, ModRegistry.PHASE_IN.get());
                    play(mc, ModRegistry.PHASE_RING.get());
                } else {
                    play(mc, ModRegistry.PHASE_OUT.get());
                }
            }
        }
        // At 9 per second full black takes about 0.11 s; at 5 per second it clears in 0.2 s.
        black = nowInside ? Math.min(1.0f, black + dtSec * FADE_IN)
                : Math.max(0.0f, black - dtSec * FADE_OUT);
        // Skip drawing once the overlay is effectively invisible.
        if (black <= 0.001f) return;

        int w = gfx.guiWidth(), h = gfx.guiHeight();
        // Only the alpha byte is set, so the fill is black. Full strength gives alpha 245, just
        // short of opaque.
        gfx.fill(0, 0, w, h, (int) (black * 245) << 24);
        // Tinted bands fading out from the top and bottom edges.
        int band = Math.max(8, h / 9);
        // The outer edge's alpha grows to 80 with the fade. The inner colour has alpha 0, so each
        // band fades to transparent. A 270 px screen gives 30 px bands.
        int top = ((int) (black * 80)) << 24 | 0x8A1F4A;
        gfx.fillGradient(0, 0, w, band, top, 0x8A1F4A);
        gfx.fillGradient(0, h - band, w, h, 0x8A1F4A, top);
    }

    /** Is the camera eye inside any collision shape? Checks the world directly, and each
     *  intersecting sub-level by moving the point into that sub-level's pose. */
    private static boolean cameraInBlock(Level level, Camera camera, float pt) {
        Vec3 eye = camera.getPosition();
        if (solidAt(level, eye)) return true; // static world
        // A 0.1-block box around the eye selects sub-levels near it.
        BoundingBox3d grab = new BoundingBox3d(eye.x - 0.05, eye.y - 0.05, eye.z - 0.05, eye.x + 0.05, eye.y + 0.05, eye.z + 0.05);
        for (SubLevelAccess sub : SableCompanion.INSTANCE.getAllIntersecting(level, grab)) {
            // Client sub-levels use the interpolated render pose for this partial tick, so the
            // test matches what is drawn; others use the logical pose.
            var pose = (sub instanceof ClientSubLevelAccess cl) ? cl.renderPose(pt) : sub.logicalPose();
            // The inverse transform moves the eye into the sub-level's own block coordinates,
            // which are then looked up in the same level.
            if (solidAt(level, pose.transformPositionInverse(eye))) return true;
        }
        return false;
    }

    private static boolean solidAt(Level level, Vec3 p) {
        // The point is made relative to its block corner and tested against each collision box, so
        // partly filled blocks count only where they have geometry.
        BlockPos pos = BlockPos.containing(p);
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) return false;
        double lx = p.x - pos.getX(), ly = p.y - pos.getY(), lz = p.z - pos.getZ();
        for (AABB box : shape.toAabbs()) {
            if (box.contains(lx, ly, lz)) return true;
        }
        return false;
    }

    private static void play(Minecraft mc, SoundEvent s) {
        // Relative, unattenuated sound at full volume and pitch, heard the same wherever the
        // camera is.
        mc.getSoundManager().play(new SimpleSoundInstance(s.getLocation(), SoundSource.PLAYERS,
                1.0f, 1.0f, SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }
}
