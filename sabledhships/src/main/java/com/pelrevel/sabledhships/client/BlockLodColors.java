package com.pelrevel.sabledhships.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiBlockMaterial;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per visual-block LOD material. The color is derived from the block's baked
 * particle sprite (alpha-weighted linear average of texels), falling back to
 * its map color, and then tinted through the block's colormap. Computed once
 * per block state and cached.
 */
final class BlockLodColors {

    /**
     * Keyed by block state and never evicted except by clearCache; a plain HashMap, so calls are
     * expected from one thread.
     */
    private static final Map<BlockState, Integer> COLORS = new HashMap<>();

    private BlockLodColors() {}

    /** 0xAARRGGBB color for {@code state}, computing + caching on first use. */
    static int color(final BlockState state) {
        Integer cached = COLORS.get(state);
        if (cached == null) {
            cached = compute(state);
            COLORS.put(state, cached);
        }
        return cached;
    }

    /** Coarse material hint derived from light emission and block tags. */
    static EDhApiBlockMaterial material(final BlockState state) {
        if (state.getLightEmission() > 0) return EDhApiBlockMaterial.ILLUMINATED;
        if (state.is(BlockTags.LEAVES)) return EDhApiBlockMaterial.LEAVES;
        if (state.is(BlockTags.MINEABLE_WITH_AXE)) return EDhApiBlockMaterial.WOOD;
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) return EDhApiBlockMaterial.STONE;
        return EDhApiBlockMaterial.UNKNOWN;
    }

    static void clearCache() {
        COLORS.clear();
    }

    private static int compute(final BlockState state) {
        final Minecraft mc = Minecraft.getInstance();
        // -1 marks "no color yet"; an opaque white average is never produced because the average
        // is built without alpha bits.
        int rgb = -1;
        try {
            final SpriteContents contents = mc.getBlockRenderer().getBlockModelShaper()
                .getParticleIcon(state).contents();
            final NativeImage image = contents.getOriginalImage();
            if (image != null) {
                // Average the sprite's first frame, weighting by alpha and
                // skipping texels with alpha below 32.
                long red = 0;
                long green = 0;
                long blue = 0;
                long weight = 0;
                // Clamping to both the sprite size and the image size keeps reads inside the
                // image; for an animated strip this covers only the first frame.
                final int width = Math.min(contents.width(), image.getWidth());
                final int height = Math.min(contents.height(), image.getHeight());
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        final int argb = image.getPixelRGBA(x, y);
                        final int alpha = argb >>> 24;
                        if (alpha < 32) continue;
                        // getPixelRGBA returns ABGR order, so red sits in the low byte and blue in
                        // bits 16-23; the result is repacked as RGB.
                        red += (argb & 0xFF) * alpha;
                        green += (argb >> 8 & 0xFF) * alpha;
                        blue += (argb >> 16 & 0xFF) * alpha;
                        weight += alpha;
                    }
                }
                if (weight > 0) {
                    // Example: two opaque texels with red 200 and 100 give red = (200*255 +
                    // 100*255) / 510 = 150.
                    rgb = (int) (red / weight) << 16 | (int) (green / weight) << 8 | (int) (blue / weight);
                }
            }
        } catch (final RuntimeException ignored) {
            // fall through to the map-color / flat-gray fallback
        }

        if (rgb == -1) {
            try {
                rgb = state.getMapColor(null, BlockPos.ZERO).col;
            } catch (final RuntimeException ignored) {
                rgb = 0x808080;
            }
            // Blocks without a map color stay invisible.
            if (rgb == 0) return 0x00000000;
        }

        // Tint through the block's colormap.
        try {
            final int tint = mc.getBlockColors().getColor(state, null, null, 0);
            if (tint != -1) {
                // Channel-wise multiply scaled by 255, e.g. gray 0x80 tinted by 0x7F gives
                // 128*127/255 = 63 in that channel.
                rgb = (rgb >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255 << 16
                    | (rgb >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255 << 8
                    | (rgb & 0xFF) * (tint & 0xFF) / 255;
            }
        } catch (final RuntimeException ignored) {
            // keep the untinted color
        }
        // Forces full alpha on every color that reaches this point.
        return 0xFF000000 | rgb;
    }
}
