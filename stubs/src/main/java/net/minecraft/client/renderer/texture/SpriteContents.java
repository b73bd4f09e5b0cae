// Stand-in for Minecraft's SpriteContents: a texture's image and size.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final NativeImage originalImage;
    private final int width;
    private final int height;

    public SpriteContents(NativeImage originalImage, int width, int height) {
        this(null, originalImage, width, height);
    }

    /** The sprite of the texture {@code name}. */
    public SpriteContents(ResourceLocation name, NativeImage originalImage, int width, int height) {
        this.name = name;
        this.originalImage = originalImage;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation name() { return name; }
    public NativeImage getOriginalImage() { return originalImage; }
    public int width() { return width; }
    public int height() { return height; }
}
