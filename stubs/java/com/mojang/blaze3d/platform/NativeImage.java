// Stand-in for Mojang's NativeImage: an RGBA image in memory, pixels as ABGR ints, read and written as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Keeps pixels in a Java int array, one ABGR int per pixel in row order, where Minecraft's class
 * holds them in native memory; PNG reading and writing go through ImageIO, with swap converting
 * each pixel.
 */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    // ARGB and ABGR differ by swapping the red and blue bytes, so one swap converts either way.
    private static int swap(int color) {
        return color & 0xff00ff00 | (color & 0xff) << 16 | color >>> 16 & 0xff;
    }

    private int[] pixels() {
        if (pixels == null)
            throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return y * width + x;
    }

    @Override
    public void close() {
        pixels = null;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels()[index(x, y)];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    public void m_85054_(NativeImage other) {
        if (other.width != width || other.height != height)
            throw new IllegalArgumentException("Image sizes don't match.");
        System.arraycopy(other.pixels(), 0, pixels(), 0, pixels.length);
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null)
            throw new IOException("Could not load image: not a PNG");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++)
            for (int x = 0; x < result.width; x++)
                result.pixels[y * result.width + x] = swap(image.getRGB(x, y));
        return result;
    }

    public byte[] m_85121_() throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels().length; i++)
            image.setRGB(i % width, i / width, swap(pixels[i]));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public void m_85066_(Path path) throws IOException {
        Files.write(path, m_85121_());
    }

    /** Reads the texture bound on the stand-in GPU (GL11.bound) into this image; opaque forces alpha to 255. */
    public void m_85045_(int level, boolean opaque) {
        NativeImage bound = org.lwjgl.opengl.GL11.bound;
        // Any level but 0 throws here, where Minecraft reads the requested mip level of the
        // texture.
        if (bound == null || level != 0) throw new IllegalStateException("No texture level " + level + " bound");
        for (int y = 0; y < Math.min(height, bound.height); y++)
            for (int x = 0; x < Math.min(width, bound.width); x++)
                pixels()[y * width + x] = bound.m_84985_(x, y) | (opaque ? 0xff000000 : 0);
    }
}
