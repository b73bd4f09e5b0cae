// Stand-in for Minecraft's BlockGetter: something that block states can be read from.
package net.minecraft.world.level;

public interface BlockGetter {
}
