// Stand-in for Minecraft's RecipeSerializer: reads and writes the recipes of one type.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** The recipe's data without its {@code type}. */
    Codec<T> codec();
}
