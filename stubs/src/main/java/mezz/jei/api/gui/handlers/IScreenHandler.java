// Stand-in for JEI's IScreenHandler: the GUI properties of a screen, or null.
package mezz.jei.api.gui.handlers;

public interface IScreenHandler<T> {
    IGuiProperties apply(T screen);
}
