// Stand-in for Minecraft's AbstractWidget: a widget with bounds, label, tooltip, hover and focus; a left click inside
// an active widget is its onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Render only updates hovered before m_87963_, and a left click inside calls onClick without the
 * click sound Minecraft's widget plays.
 */
public abstract class AbstractWidget implements GuiEventListener {
	public int f_93618_, f_93619_;
	public boolean f_93623_ = true;
	protected int x, y;
	protected boolean hovered, focused;
	private Component message;
	private Tooltip tooltip;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.f_93618_ = width;
		this.f_93619_ = height;
		this.message = message;
	}

	public int m_252754_() {
		return x;
	}

	public int m_252907_() {
		return y;
	}

	public boolean m_198029_() {
		return hovered || focused;
	}

	public boolean m_274382_() {
		return hovered;
	}

	public Component m_6035_() {
		return message;
	}

	public void m_257544_(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
		hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
		m_87963_(graphics, mouseX, mouseY, partial);
	}

	protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial);

	@Override
	public boolean isMouseOver(double mx, double my) {
		return f_93623_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
	}

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		if (button != 0 || !isMouseOver(mx, my)) return false;
		onClick(mx, my);
		return true;
	}

	@Override
	public boolean m_6348_(double mx, double my, int button) {
		return button == 0;
	}

	@Override
	public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
		return button == 0;
	}

	protected void onClick(double mx, double my) {
	}

	@Override
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " \"" + message.getString() + "\" " + x + "," + y + " " + f_93618_ + "x" + f_93619_
				+ (f_93623_ ? "" : " inactive") + (focused ? " focused" : "") + (tooltip == null ? "" : " tooltip \"" + tooltip.text().getString() + "\"");
	}
}
