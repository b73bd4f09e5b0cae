package com.pelrevel.recipemaker.client;

import com.pelrevel.recipemaker.IncompleteTexture;
import com.pelrevel.recipemaker.RecipeMaker;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Textures for in-progress items, generated from a base item's texture.
 */
public final class TransitionalTextures {
    private static final ResourceLocation PREVIEW = RecipeMaker.rl("preview/transitional");
    private static String previewFor;
    private static boolean previewOk;

    /**
     * The registered incomplete_ or unfinished_ variant of an item, or null when there is none.
     */
    public static String modItem(String itemId) {
        // A null id is turned into "" before parsing, so tryParse never receives null.
        ResourceLocation base = ResourceLocation.tryParse(itemId == null ? "" : itemId);
        if (base == null || itemId == null || itemId.isEmpty()) return null;
        // incomplete_ is tried before unfinished_, so when both are registered the incomplete_ id
        // is returned.
        for (String stem : new String[]{"incomplete_", "unfinished_"}) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    base.getNamespace(), stem + base.getPath());
            if (BuiltInRegistries.ITEM.containsKey(id)) return id.toString();
        }
        return null;
    }

    /**
     * The transitional texture of the base item, or null when there is none to work
     * from.
     */
    public static NativeImage generate(String baseItem) {
        ResourceLocation id = ResourceLocation.tryParse(baseItem == null ? "" : baseItem);
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
        // Unknown ids fall back to air, which counts as having no texture.
        if (item == Items.AIR) return null;

        // Reads the texture file behind the item model's particle sprite.
        Minecraft mc = Minecraft.getInstance();
        ResourceLocation sprite = mc.getItemRenderer()
                .getModel(new ItemStack(item), mc.level, null, 0)
                .getParticleIcon().contents().name();
        // A model with no real texture resolves to the missing sprite, which is not worth
        // generating from.
        if (sprite.getPath().equals("missingno")) return null;
        ResourceLocation texturePath = ResourceLocation.fromNamespaceAndPath(
                sprite.getNamespace(), "textures/" + sprite.getPath() + ".png");
        Optional<Resource> resource = mc.getResourceManager().getResource(texturePath);
        if (resource.isEmpty()) return null;

        try (InputStream in = resource.get().open();
             NativeImage src = NativeImage.read(in)) {
            int w = src.getWidth(), h = src.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are turned into ARGB for IncompleteTexture and turned back below when
                    // written out.
                    pixels[y * w + x] = swapRB(src.getPixelRGBA(x, y));
                }
            }
            int[] incomplete = IncompleteTexture.generate(pixels, w, h);
            // For a 16x64 animation strip, side is 16, so the output is 16x16.
            int side = Math.min(w, h);
            // Keeps only the top rows, so an animation strip is cut to its first frame.
            NativeImage out = new NativeImage(w, side, true);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < w; x++) {
                    out.setPixelRGBA(x, y, swapRB(incomplete[y * w + x]));
                }
            }
            return out;
        } catch (IOException | RuntimeException e) {
            RecipeMaker.LOGGER.warn("Could not make an incomplete texture from {}", texturePath, e);
            return null;
        }
    }

    /** Writes a generated texture into the kubejs assets; null on success, else the reason. */
    public static String write(String baseItem, String path) {
        NativeImage image = generate(baseItem);
        if (image == null) {
            return "Couldn't read " + baseItem + "'s texture, so the precision mechanism"
                    + " look is used instead.";
        }
        // The image is closed whether or not writing it works.
        try (image) {
            Path target = FMLPaths.GAMEDIR.get().resolve(
                    "kubejs/assets/kubejs/textures/item/" + path + ".png");
            Files.createDirectories(target.getParent());
            image.writeToFile(target);
        } catch (IOException e) {
            return "Couldn't write the texture: " + e.getMessage();
        }
        return null;
    }

    /**
     * A texture location previewing the generated texture, regenerated only when the base
     * item changes; null when none can be made.
     */
    public static ResourceLocation preview(String baseItem) {
        if (baseItem == null || baseItem.isEmpty()) return null;
        // Generation only runs when the base item changes; a failed item is remembered too, so it
        // is not retried every frame.
        if (!baseItem.equals(previewFor)) {
            previewFor = baseItem;
            NativeImage image = generate(baseItem);
            previewOk = image != null;
            if (image != null) {
                Minecraft.getInstance().getTextureManager()
                        .register(PREVIEW, new DynamicTexture(image));
            }
        }
        return previewOk ? PREVIEW : null;
    }

    /** Swaps the red and blue channels between NativeImage's pixel order and ARGB. */
    private static int swapRB(int c) {
        // Bits 8-15 and 24-31 keep their place while bits 0-7 and 16-23 swap, e.g. 0xAABBCCDD
        // becomes 0xAADDCCBB; applying it twice restores the input.
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }

    private TransitionalTextures() {}
}
