// Stand-in for FTB Library's Icon: a picture FTB's screens draw.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.resources.ResourceLocation;

public abstract class Icon {
    /** The picture with this id: a texture path such as {@code ns:textures/gui/x.png}. */
    public static Icon getIcon(String id) {
        return new ImageIcon(ResourceLocation.parse(id));
    }
}
