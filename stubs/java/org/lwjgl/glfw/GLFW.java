// Stand-in for LWJGL's GLFW bindings: the window is the stand-in client's Window.
package org.lwjgl.glfw;

import net.minecraft.client.Minecraft;

public final class GLFW {
	public static final int GLFW_KEY_N = 78, GLFW_KEY_Y = 89, GLFW_KEY_Z = 90;

	private GLFW() {
	}

	public static void glfwHideWindow(long window) {
	}

	/** Resizes the window; as the framebuffer-size callback does, the client then resizes its display. */
	public static void glfwSetWindowSize(long window, int width, int height) {
		Minecraft minecraft = Minecraft.m_91087_();
		minecraft.m_91268_().width = width;
		minecraft.m_91268_().height = height;
		minecraft.m_5741_();
	}
}
