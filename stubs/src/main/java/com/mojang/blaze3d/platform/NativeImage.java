// Stand-in for Minecraft's NativeImage: an image's pixels, each packed as ABGR.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** A transparent image; the pixels start cleared either way. */
    public NativeImage(int width, int height, boolean clear) {
        this(width, height);
    }

    /** Reads a PNG. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not an image");
        }
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight());
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.setPixelRGBA(x, y, swapRB(image.getRGB(x, y)));
            }
        }
        return out;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * No bounds check here: an x past the width reads the next row, where Minecraft throws
     * IllegalArgumentException.
     */
    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public void writeToFile(Path file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, swapRB(getPixelRGBA(x, y)));
            }
        }
        if (!ImageIO.write(image, "png", file.toFile())) {
            throw new IOException("No PNG writer");
        }
    }

    /** The pixels live on the Java heap here, so there is nothing to free. */
    @Override
    public void close() {
    }

    /** ABGR to ARGB and back. */
    private static int swapRB(int c) {
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }
}
