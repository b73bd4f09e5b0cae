// Stand-in for FTB Library's ImageIcon: a texture as an icon.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.resources.ResourceLocation;

public class ImageIcon extends Icon {
    public final ResourceLocation texture;

    public ImageIcon(ResourceLocation texture) {
        this.texture = texture;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ImageIcon other && texture.equals(other.texture); }

    @Override
    public int hashCode() { return texture.hashCode(); }

    @Override
    public String toString() { return texture.toString(); }
}
