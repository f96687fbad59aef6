// Stand-in for Minecraft's AbstractTexture: a texture on the stand-in GPU (its pixels kept GPU-side).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements AutoCloseable {
	protected NativeImage gpu;

	public void m_117966_() {
		GL11.bound = gpu;
	}

	@Override
	public void close() {
		if (GL11.bound == gpu) GL11.bound = null;
		gpu = null;
	}
}
