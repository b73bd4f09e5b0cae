// Stand-in for JEI's IIngredientListOverlay: the ingredient list beside a screen.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientListOverlay {
    <T> T getIngredientUnderMouse(IIngredientType<T> type);

    boolean hasKeyboardFocus();
}
