// Stand-in for Minecraft's Camera: where the client looks from, the local player's place.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position;
    private float yRot;
    private float xRot;

    /** Where {@link #setup} put the camera, or the local player's place before the first frame. */
    public Vec3 getPosition() {
        if (position != null) {
            return position;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? Vec3.ZERO : new Vec3(player.getX(), player.getY(), player.getZ());
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    /** Places the camera for a frame: at the entity's eyes, between its last and current place, looking as it looks. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        // Ignores detached and thirdPersonReverse; Minecraft pulls a detached camera back from the
        // eyes.
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    protected void setPosition(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }
}
