// Stand-in for Minecraft's Containers: items dropped into the world.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops the stack as an item entity in the middle of the block at x, y, z; an empty stack drops nothing. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.isEmpty()) {
            // Drops the whole stack as one entity; the game splits it into random piles at random
            // spots in the block.
            level.addFreshEntity(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.copy()));
        }
    }
}
