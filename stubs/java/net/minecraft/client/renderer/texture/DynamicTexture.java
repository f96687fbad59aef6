// Stand-in for Minecraft's DynamicTexture: a texture made from a NativeImage, uploaded to the stand-in GPU.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private NativeImage pixels;

	public DynamicTexture(NativeImage image) {
		pixels = image;
		gpu = new NativeImage(image.m_84982_(), image.m_85084_(), true);
		m_117985_();
	}

	public DynamicTexture(int width, int height, boolean clear) {
		pixels = new NativeImage(width, height, clear);
		gpu = new NativeImage(width, height, true);
	}

	public NativeImage m_117991_() {
		return pixels;
	}

	public void m_117985_() {
		gpu.m_85054_(pixels);
	}

	@Override
	public void close() {
		if (pixels != null) pixels.close();
		pixels = null;
		super.close();
	}
}
