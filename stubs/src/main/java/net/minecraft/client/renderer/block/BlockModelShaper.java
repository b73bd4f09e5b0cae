// Stand-in for Minecraft's BlockModelShaper: the baked model of each block state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    /** The stand-in loads no block textures: every model's particle sprite has no image. */
    private final TextureAtlasSprite missing = new TextureAtlasSprite(new SpriteContents(null, 16, 16));

    public TextureAtlasSprite getParticleIcon(BlockState state) { return missing; }
}
