// Stand-in for JEI's IRecipeCategoryDecorator: draws over the recipes of a category, and adds to their tooltips.
package mezz.jei.api.recipe.category.extensions;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;

public interface IRecipeCategoryDecorator<T> {
    void draw(T recipe, IRecipeCategory<T> recipeCategory, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics,
            double mouseX, double mouseY);

    default void decorateTooltips(ITooltipBuilder tooltip, T recipe, IRecipeCategory<T> recipeCategory,
            IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
    }
}
