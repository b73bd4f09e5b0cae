// Stand-in for JEI's IJeiRuntime: JEI while it runs, with its overlays.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();
}
