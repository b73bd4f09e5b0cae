// Stand-in for FTB Library's Icon: a picture FTB's screens draw.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class Icon {
    /** The picture with this id: a texture path such as {@code ns:textures/gui/x.png}, or {@code item:} and an item's id. */
    public static Icon getIcon(String id) {
        if (id.startsWith("item:")) {
            return ItemIcon.getItemIcon(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.substring(5))));
        }
        return new ImageIcon(ResourceLocation.parse(id));
    }
}
