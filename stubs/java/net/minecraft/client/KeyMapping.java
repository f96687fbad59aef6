// Stand-in for Minecraft's KeyMapping: a named key and its queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	public final String name;
	public final int key;
	private int clicks;

	public KeyMapping(String name, InputConstants.Type type, int key, String category) {
		this.name = name;
		this.key = key;
	}

	public void click() {
		clicks++;
	}

	public boolean m_90859_() {
		if (clicks == 0) return false;
		clicks--;
		return true;
	}
}
