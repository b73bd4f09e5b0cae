package com.pelrevel.recipemaker;

/**
 * The "Drawn" look of an in-progress item, made from the finished item's texture: its outline stays
 * in full colour while the inside is greyed and darkened, as if not yet filled in. Pixels are ARGB,
 * row-major; no Minecraft types, so both sides can use it.
 */
public final class IncompleteTexture {

    /** Share of the grey inside's brightness that stays, e.g. 0.6 turns 200 into 120. */
    private static final float INSIDE_BRIGHTNESS = 0.6f;

    private IncompleteTexture() {}

    /** A new w*h image; throws when the pixels do not fill w*h. */
    public static int[] generate(int[] argb, int w, int h) {
        if (w <= 0 || h <= 0 || argb.length < w * h) {
            throw new IllegalArgumentException("Need " + w + "x" + h + " pixels, got " + argb.length);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                // Transparent pixels and the outline (an opaque pixel next to a transparent one or
                // the edge) are kept as they are.
                if (alpha(c) == 0 || edge(argb, w, h, x, y)) {
                    out[y * w + x] = c;
                    continue;
                }
                // Luma weights, so greens read brighter than blues as the eye sees them.
                int grey = Math.round((0.299f * ((c >> 16) & 0xFF) + 0.587f * ((c >> 8) & 0xFF) + 0.114f * (c & 0xFF))
                        * INSIDE_BRIGHTNESS);
                out[y * w + x] = (c & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
            }
        }
        return out;
    }

    private static boolean edge(int[] argb, int w, int h, int x, int y) {
        return transparent(argb, w, h, x - 1, y) || transparent(argb, w, h, x + 1, y)
                || transparent(argb, w, h, x, y - 1) || transparent(argb, w, h, x, y + 1);
    }

    /** Outside the image counts as transparent. */
    private static boolean transparent(int[] argb, int w, int h, int x, int y) {
        return x < 0 || y < 0 || x >= w || y >= h || alpha(argb[y * w + x]) == 0;
    }

    private static int alpha(int c) {
        return c >>> 24;
    }
}
