// Stand-in for Minecraft's BlockModelShaper: the baked model of each block state.
package net.minecraft.client.renderer.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    /** Each block's particle sprite: its texture {@code <namespace>:block/<path>}, loaded once. */
    private final Map<Block, TextureAtlasSprite> particles = new ConcurrentHashMap<>();

    /** The block's texture; a sprite with no image when the resource packs hold none. */
    public TextureAtlasSprite getParticleIcon(BlockState state) {
        // Cached per block, so every state of a block shares one sprite, where in Minecraft each
        // state's model names its own particle.
        return particles.computeIfAbsent(state.getBlock(), block -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (id == null) {
                return new TextureAtlasSprite(new SpriteContents(null, 16, 16));
            }
            // Reads the texture file named after the block's id, where Minecraft takes the
            // particle texture the block model names.
            Optional<Resource> png = Minecraft.getInstance().getResourceManager()
                    .getResource(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/block/" + id.getPath() + ".png"));
            NativeImage image = null;
            if (png.isPresent()) {
                try (InputStream in = png.get().open()) {
                    image = NativeImage.read(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return new TextureAtlasSprite(new SpriteContents(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()),
                    image, image == null ? 16 : image.getWidth(), image == null ? 16 : image.getHeight()));
        });
    }
}
