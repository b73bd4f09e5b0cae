// Stand-in for Minecraft's LevelAccessor: a level as its blocks' shape updates see it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
