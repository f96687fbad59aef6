/*
 * Recolours a hair texture in place: hairShort first makes the lower rows transparent, then a
 * valid hairDye replaces each opaque pixel's colour with the dye's hue while keeping its alpha.
 * The first pass finds the darkest and lightest opaque pixels, and the second maps each pixel's
 * brightness between them onto a lightness band chosen from the dye, so shading survives. Pixels
 * cleared by hairShort are skipped by both passes as transparent.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;

import net.minecraft.nbt.CompoundTag;

public final class HairStyle {
	private HairStyle() {
	}

	public static void apply(NativeImage image, CompoundTag data) {
		int w = image.m_84982_(), h = image.m_85084_();
		if (data.m_128471_("hairShort")) {
			// Short hair: clear every pixel below the top quarter of the texture.
			for (int y = h / 4; y < h; y++) {
				for (int x = 0; x < w; x++) {
					image.m_84988_(x, y, 0);
				}
			}
		}
		String dye = data.m_128461_("hairDye");
		if (!dye.matches("[a-f0-9]{6}")) {
			return;
		}
		double lowLight = 1, highLight = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = image.m_84985_(x, y);
				if ((pixel >>> 24) != 0) {
					double light = luminance(pixel);
					lowLight = Math.min(lowLight, light);
					highLight = Math.max(highLight, light);
				}
			}
		}
		int color = Integer.parseInt(dye, 16);
		float[] hsb = Color.RGBtoHSB(color >> 16, color >> 8 & 255, color & 255, null);
		int max = Math.max(color >> 16, Math.max(color >> 8 & 255, color & 255));
		int min = Math.min(color >> 16, Math.min(color >> 8 & 255, color & 255));
		// HSL lightness of the dye; for a32d37, max 163 and min 45 give 208/510, about 0.41.
		double lightness = (max + min) / 510D;
		// The pixel's relative brightness is mapped into this lightness range of the dye colour.
		double darkLimit = 0.03 + 0.67 * lightness * lightness;
		double lightLimit = 0.18 + 0.815 * Math.sqrt(lightness);
		// HSL saturation from HSB brightness and lightness; for a32d37, (0.639-0.408)/0.408 is
		// about 0.57. Pure black or white give 0, which also avoids dividing by zero.
		double saturation = lightness <= 0 || lightness >= 1 ? 0
				: Math.max(0, Math.min(1, (hsb[2] - lightness) / Math.min(lightness, 1 - lightness)));
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int pixel = image.m_84985_(x, y);
				if ((pixel >>> 24) == 0) {
					continue;
				}
				double light = range(luminance(pixel), lowLight, highLight);
				double value = darkLimit + (lightLimit - darkLimit) * light;
				int tinted = hsl(hsb[0], saturation, value);
				// Image pixels are ABGR, hsl() returns RGB, so red and blue are swapped.
				image.m_84988_(x, y, (pixel & ~0xffffff) | (tinted & 0xff) << 16 | tinted & 0xff00
						| tinted >>> 16 & 0xff);
			}
		}
	}

	private static double luminance(int pixel) {
		// Pixels are ABGR, so red is the low byte; the weighted sum gives a brightness from 0 to
		// 1.
		int red = pixel & 255, green = pixel >>> 8 & 255, blue = pixel >>> 16 & 255;
		return (0.2126 * red + 0.7152 * green + 0.0722 * blue) / 255;
	}

	private static double range(double value, double low, double high) {
		// A texture whose opaque pixels share one brightness maps to 0.5, the middle of the band,
		// instead of dividing by zero.
		return high - low < 0.00001 ? 0.5 : (value - low) / (high - low);
	}

	/**
	 * Converts HSL with hue in 0 to 1 to a packed 0xRRGGBB integer; hue*6 selects one of six
	 * colour sectors, and x is the secondary channel within it.
	 */
	private static int hsl(double hue, double saturation, double lightness) {
		double chroma = (1 - Math.abs(2 * lightness - 1)) * saturation;
		double x = chroma * (1 - Math.abs(hue * 6 % 2 - 1));
		double match = lightness - chroma / 2;
		double red = 0, green = 0, blue = 0;
		switch ((int) (hue * 6) % 6) {
			case 0 -> { red = chroma; green = x; }
			case 1 -> { red = x; green = chroma; }
			case 2 -> { green = chroma; blue = x; }
			case 3 -> { green = x; blue = chroma; }
			case 4 -> { red = x; blue = chroma; }
			default -> { red = chroma; blue = x; }
		}
		return ((int) Math.round((red + match) * 255) << 16)
				| ((int) Math.round((green + match) * 255) << 8)
				| (int) Math.round((blue + match) * 255);
	}
}
