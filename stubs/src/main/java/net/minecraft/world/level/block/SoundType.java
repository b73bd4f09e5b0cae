// Stand-in for Minecraft's SoundType: the sounds a block makes.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType NETHERITE_BLOCK = new SoundType();
}
