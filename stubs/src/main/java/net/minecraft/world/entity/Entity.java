// Stand-in for Minecraft's Entity: only the members this project calls.
package net.minecraft.world.entity;

import java.util.UUID;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Sable's mixin gives every entity the sub-level it moves with; here the stand-in holds it. */
public abstract class Entity implements EntityMovementExtension {
    private Level level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private Entity vehicle;
    private SubLevel trackingSubLevel;
    private static int nextId;
    /**
     * Not atomic, unlike the game's counter, so entities made on two threads at once can get the
     * same id.
     */
    private int id = ++nextId;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean invisible;
    private boolean removed;
    private boolean shiftKeyDown;
    private CompoundTag persistentData;
    /** Moves through blocks and other entities. */
    public boolean noPhysics;
    public float fallDistance;
    /** Where the entity was on the last tick (xo) and on the last move (xOld), for drawing between ticks. */
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected void setLevel(Level level) { this.level = level; }

    public int getId() { return id; }
    /** A client's copy of an entity takes the id the server gave it. */
    public void setId(int id) { this.id = id; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity with a rotation, as if it had been there all along. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /** No one reads it back, so the stand-in keeps nothing. */
    public void setOnGround(boolean onGround) { }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isRemoved() { return removed; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public void discard() { removed = true; }

    /** Height of the eyes above the feet. */
    public float getEyeHeight() { return 0.0F; }
    /**
     * getEyeHeight gives 0 in this stub, so this is the feet; the game takes the height from the
     * entity's size.
     */
    public Vec3 getEyePosition() { return position().add(0, getEyeHeight(), 0); }

    public void stopRiding() { vehicle = null; }

    /** Data that mods keep on the entity; it is saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** What the entity rides, or null. */
    public Entity getVehicle() { return vehicle; }

    /**
     * Always takes the vehicle and returns true; the game checks first and adds the rider to the
     * vehicle's passengers.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    @Override
    public SubLevel sable$getTrackingSubLevel() { return trackingSubLevel; }

    @Override
    public void sable$setTrackingSubLevel(SubLevel subLevel) { this.trackingSubLevel = subLevel; }
}
