// Stand-in for JEI's IAdvancedRegistration: where a plugin registers its recipe category decorators.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.extensions.IRecipeCategoryDecorator;

public interface IAdvancedRegistration {
    IJeiHelpers getJeiHelpers();

    <T> void addRecipeCategoryDecorator(RecipeType<T> recipeType, IRecipeCategoryDecorator<T> decorator);
}
