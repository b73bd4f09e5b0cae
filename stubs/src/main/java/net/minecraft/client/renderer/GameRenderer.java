// Stand-in for Minecraft's GameRenderer: only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }

    /**
     * Picks what the local player looks at into {@code Minecraft.hitResult}: along its look from its eyes, the
     * first block past the eyes' own that isn't air, within reach (4.5 blocks), and the face the look enters it
     * by; null when there is none. Every block is a full cube here.
     */
    public void pick() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        Vec3 eye = player.getEyePosition();
        Vec3 look = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
        BlockPos from = BlockPos.containing(eye);
        minecraft.hitResult = null;
        for (double reach = 0; reach <= 4.5 && minecraft.hitResult == null; reach += 0.01) {
            Vec3 at = eye.add(look.scale(reach));
            BlockPos pos = BlockPos.containing(at);
            if (!pos.equals(from) && !minecraft.level.getBlockState(pos).isAir()) {
                // A step that crosses two cell borders at once takes the X face first; Minecraft's
                // ray trace gives the face actually crossed.
                Direction face = pos.getX() != from.getX() ? (pos.getX() > from.getX() ? Direction.WEST : Direction.EAST)
                        : pos.getY() != from.getY() ? (pos.getY() > from.getY() ? Direction.DOWN : Direction.UP)
                        : pos.getZ() > from.getZ() ? Direction.NORTH : Direction.SOUTH;
                minecraft.hitResult = new BlockHitResult(at, face, pos, false);
            }
            from = pos;
        }
    }
}
