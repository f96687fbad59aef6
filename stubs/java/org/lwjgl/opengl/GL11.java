// Stand-in for LWJGL's GL11 bindings: the stand-in GPU, holding the texture AbstractTexture.bind bound.
package org.lwjgl.opengl;

import com.mojang.blaze3d.platform.NativeImage;

public final class GL11 {
	public static final int GL_TEXTURE_2D = 0x0DE1, GL_TEXTURE_WIDTH = 0x1000, GL_TEXTURE_HEIGHT = 0x1001;
	/** The bound texture's GPU-side pixels; only mip level 0 exists. */
	public static NativeImage bound;

	private GL11() {
	}

	public static int glGetTexLevelParameteri(int target, int level, int name) {
		if (bound == null || level != 0) return 0;
		return name == GL_TEXTURE_WIDTH ? bound.m_84982_() : name == GL_TEXTURE_HEIGHT ? bound.m_85084_() : 0;
	}
}
