/*
 * Draws a button as a flat framed box with its own highlight and shadow strips in place of the
 * default look. A selected flag changes the border, fill and text colours, and the tooltip always
 * shows the full text because the drawn label may be shortened.
 */
package tortetro.appearance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class BookButton extends Button {

	private boolean selected;

	public BookButton(String text, int x, int y, int width, int height, Runnable action) {
		super(x, y, width, height, Component.m_237113_(text), button -> action.run(), f_252438_);
		m_257544_(Tooltip.m_257550_(Component.m_237113_(text)));
	}

	public void selected(boolean value) {
		selected = value;
	}

	@Override
	public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int x = m_252754_(), y = m_252907_();
		boolean hover = f_93623_ && m_198029_();
		int border = selected ? 0xFF761D2E : 0xFF765338;
		int fill = selected ? 0xFFE8BE86 : hover ? 0xFFF4DFAE : 0xFFE6C68E;
		graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, border);
		graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, fill);
		graphics.m_280509_(x + 2, y + 2, x + f_93618_ - 2, y + 3, 0xFFF8E7BE);
		graphics.m_280509_(x + 2, y + f_93619_ - 3, x + f_93618_ - 2, y + f_93619_ - 2, 0xFFBC925B);
		Font font = Minecraft.m_91087_().f_91062_;
		String label = m_6035_().getString();
		// Labels wider than the width minus 10 first switch to known short forms, and any label
		// still too wide is then clipped to that width by the font.
		if (font.m_92895_(label) > f_93618_ - 10)
			label = switch (label) {
				case "Brush" -> "B";
				case "Erase" -> "E";
				case "Fill" -> "F";
				case "Pick" -> "P";
				case "Export PNG" -> "Export";
				default -> label;
			};
		label = font.m_92834_(label, f_93618_ - 10);
		// Selected text reuses the border colour; otherwise f_93623_ chooses between dark and
		// muted text.
		graphics.m_280056_(font, label, x + (f_93618_ - font.m_92895_(label)) / 2,
				y + (f_93619_ - 8) / 2, selected ? 0xFF761D2E : f_93623_ ? 0xFF25160E : 0xFF947958, false);
	}
}
