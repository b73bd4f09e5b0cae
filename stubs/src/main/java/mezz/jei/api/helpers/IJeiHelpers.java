// Stand-in for JEI's IJeiHelpers: what JEI tells its plugins about itself.
package mezz.jei.api.helpers;

import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeType;

public interface IJeiHelpers {
    /** The recipe types of every category. */
    Stream<RecipeType<?>> getAllRecipeTypes();
}
