// Stand-in for Minecraft's Screen: a GUI screen with widgets that passes the mouse and keys to them as vanilla does
// (a click focuses the widget that took it; drags go to the focused widget; Escape closes).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Passes clicks, releases, drags and typing to widgets as Minecraft does, but Escape closes even
 * when m_7043_ returns false, and Tab and arrow keys move no focus.
 */
public abstract class Screen implements GuiEventListener {
	public Minecraft f_96541_;
	public int f_96543_, f_96544_;
	public Font f_96547_;
	private final Component title;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private GuiEventListener focused;
	private boolean dragging;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	protected void m_7856_() {
	}

	public void init(Minecraft minecraft, int width, int height) {
		f_96541_ = minecraft;
		f_96547_ = minecraft.f_91062_;
		f_96543_ = width;
		f_96544_ = height;
		m_232761_();
	}

	protected void m_232761_() {
		widgets.clear();
		setFocused(null);
		m_7856_();
	}

	protected <T extends AbstractWidget> T m_142416_(T widget) {
		widgets.add(widget);
		return widget;
	}

	public List<? extends GuiEventListener> m_6702_() {
		return widgets;
	}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
		for (AbstractWidget widget : widgets) widget.render(graphics, mouseX, mouseY, partial);
	}

	public void m_280273_(GuiGraphics graphics) {
	}

	public void m_7379_() {
		f_96541_.m_91152_(null);
	}

	public boolean m_7043_() {
		return true;
	}

	public void m_86600_() {
	}

	public void m_7861_() {
	}

	public void m_6574_(Minecraft minecraft, int width, int height) {
		init(minecraft, width, height);
	}

	protected void m_264313_(GuiEventListener listener) {
		setFocused(listener);
	}

	private void setFocused(GuiEventListener listener) {
		if (focused != null) focused.setFocused(false);
		if (listener != null) listener.setFocused(true);
		focused = listener;
	}

	private GuiEventListener childAt(double x, double y) {
		for (GuiEventListener child : m_6702_()) if (child.isMouseOver(x, y)) return child;
		return null;
	}

	@Override
	public boolean m_6375_(double x, double y, int button) {
		for (GuiEventListener child : m_6702_())
			if (child.m_6375_(x, y, button)) {
				setFocused(child);
				if (button == 0) dragging = true;
				return true;
			}
		return false;
	}

	@Override
	public boolean m_6348_(double x, double y, int button) {
		dragging = false;
		GuiEventListener child = childAt(x, y);
		return child != null && child.m_6348_(x, y, button);
	}

	@Override
	public boolean m_7979_(double x, double y, int button, double dx, double dy) {
		return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
	}

	@Override
	public boolean m_6050_(double x, double y, double delta) {
		GuiEventListener child = childAt(x, y);
		return child != null && child.m_6050_(x, y, delta);
	}

	@Override
	public boolean m_7933_(int key, int scan, int modifiers) {
		if (key == 256) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(key, scan, modifiers);
	}

	@Override
	public boolean charTyped(char c, int modifiers) {
		return focused != null && focused.charTyped(c, modifiers);
	}

	/**
	 * Reads the control and shift bits from Window.modifiers, where Minecraft polls the keyboard.
	 */
	public static boolean m_96637_() {
		return (Minecraft.m_91087_().m_91268_().modifiers & 2) != 0;
	}

	public static boolean m_96638_() {
		return (Minecraft.m_91087_().m_91268_().modifiers & 1) != 0;
	}
}
