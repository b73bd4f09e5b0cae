// Stand-in for Minecraft's Abilities: what a player may do, as the game mode and mods set it.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    private float flyingSpeed = 0.05F;

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float flyingSpeed) { this.flyingSpeed = flyingSpeed; }
}
