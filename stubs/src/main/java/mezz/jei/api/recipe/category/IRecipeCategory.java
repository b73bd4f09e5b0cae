// Stand-in for JEI's IRecipeCategory: a kind of recipe JEI shows, with the size of its drawing.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
    int getWidth();

    int getHeight();
}
