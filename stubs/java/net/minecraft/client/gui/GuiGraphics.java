// Stand-in for Minecraft's GuiGraphics: records what a frame is asked to draw (text, blits, tooltips, players).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Records text, blits and tooltips as lines in drawn instead of rendering; three methods have
 * empty bodies.
 */
public class GuiGraphics {
	public final List<String> drawn = new ArrayList<>();

	public void m_280509_(int x1, int y1, int x2, int y2, int color) {
	}

	public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
		drawn.add("text " + x + "," + y + " \"" + text + "\"");
		return x + font.m_92895_(text);
	}

	public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
		drawn.add("blit " + texture + " " + x + "," + y + " " + w + "x" + h);
	}

	public void m_280588_(int x1, int y1, int x2, int y2) {
	}

	public void m_280618_() {
	}

	public void m_280557_(Font font, Component text, int x, int y) {
		drawn.add("tooltip " + x + "," + y + " \"" + text.getString() + "\"");
	}
}
