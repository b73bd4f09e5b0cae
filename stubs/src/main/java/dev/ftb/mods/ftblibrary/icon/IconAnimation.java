// Stand-in for FTB Library's IconAnimation: icons shown one after another.
package dev.ftb.mods.ftblibrary.icon;

import java.util.List;

public class IconAnimation extends Icon {
    private final List<Icon> list;

    private IconAnimation(List<Icon> list) {
        this.list = list;
    }

    /** The icons in turn; {@code includeEmpty} keeps empty ones in the cycle. */
    public static Icon fromList(List<Icon> icons, boolean includeEmpty) {
        // includeEmpty is ignored here.
        return new IconAnimation(List.copyOf(icons));
    }

    @Override
    public String toString() { return list.toString(); }
}
