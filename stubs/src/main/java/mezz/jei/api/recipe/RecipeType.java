// Stand-in for JEI's RecipeType: the kind of recipe a category shows, by its id.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid) {
}
