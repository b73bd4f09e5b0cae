// Stand-in for Minecraft's TextureAtlasSprite: a texture placed on the block atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() { return contents; }
}
