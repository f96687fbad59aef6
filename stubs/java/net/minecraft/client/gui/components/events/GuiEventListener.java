// Stand-in for Minecraft's GuiEventListener: something on a screen that takes mouse and key input and focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
	default boolean m_6375_(double x, double y, int button) {
		return false;
	}

	default boolean m_6348_(double x, double y, int button) {
		return false;
	}

	default boolean m_7979_(double x, double y, int button, double dx, double dy) {
		return false;
	}

	default boolean m_6050_(double x, double y, double delta) {
		return false;
	}

	default boolean m_7933_(int key, int scan, int modifiers) {
		return false;
	}

	default boolean charTyped(char c, int modifiers) {
		return false;
	}

	default boolean isMouseOver(double x, double y) {
		return false;
	}

	default void setFocused(boolean focused) {
	}
}
