// Stand-in for Minecraft's DynamicTexture: a texture made in memory from an image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    /**
     * The image is dropped in this stub; Minecraft's DynamicTexture keeps it and uploads it for
     * drawing.
     */
    public DynamicTexture(NativeImage pixels) {
    }
}
