// Stand-in for Mojang's Window: the game window's framebuffer size, GUI scale and the modifier keys held down.
package com.mojang.blaze3d.platform;

public class Window {
	public int width, height, modifiers;
	private int guiScale = 1;

	public Window(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public long m_85439_() {
		return 1L;
	}

	/** The largest scale up to the chosen one (0 = auto) that keeps the GUI at least 320 x 240, as vanilla picks it. */
	public int calculateScale(int chosen) {
		int scale = 1;
		while (scale != chosen && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
		return scale;
	}

	public void setGuiScale(int scale) {
		guiScale = scale;
	}

	public int guiScale() {
		return guiScale;
	}

	public int guiScaledWidth() {
		return (width + guiScale - 1) / guiScale;
	}

	public int guiScaledHeight() {
		return (height + guiScale - 1) / guiScale;
	}
}
