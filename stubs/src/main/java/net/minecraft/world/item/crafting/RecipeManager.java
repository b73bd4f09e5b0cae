// Stand-in for Minecraft's RecipeManager: the recipes the data packs hold, by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> recipes = Map.of();

    public Collection<RecipeHolder<?>> getRecipes() { return recipes.values(); }

    /** Replaces every recipe, as a reload does. */
    public void replaceRecipes(Iterable<RecipeHolder<?>> holders) {
        Map<ResourceLocation, RecipeHolder<?>> next = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : holders) {
            // A repeated id keeps the last holder, while Minecraft's immutable map build throws on
            // it.
            next.put(holder.id(), holder);
        }
        recipes = Collections.unmodifiableMap(next);
    }
}
