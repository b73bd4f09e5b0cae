// Stand-in for FTB Library's ImageIcon: a texture as an icon.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.resources.ResourceLocation;

public class ImageIcon extends Icon {
    private final ResourceLocation texture;

    public ImageIcon(ResourceLocation texture) {
        this.texture = texture;
    }

    @Override
    public String toString() { return texture.toString(); }
}
