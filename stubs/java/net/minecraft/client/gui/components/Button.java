// Stand-in for Minecraft's Button: a widget that runs its action when clicked, or on Enter or Space while focused.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Presses on a left click or on Enter, Space or keypad Enter, but draws nothing, where Minecraft's
 * button draws its background and label.
 */
public class Button extends AbstractWidget {
	public interface OnPress {
		void onPress(Button button);
	}

	public interface CreateNarration {
		Component createNarrationMessage(Supplier<Component> message);
	}

	protected static final CreateNarration f_252438_ = Supplier::get;
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder m_253074_(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public void m_5691_() {
		onPress.onPress(this);
	}

	@Override
	protected void onClick(double mx, double my) {
		m_5691_();
	}

	@Override
	public boolean m_7933_(int key, int scan, int modifiers) {
		if (!f_93623_ || key != 257 && key != 32 && key != 335) return false;
		m_5691_();
		return true;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder m_252987_(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button m_253136_() {
			return new Button(x, y, width, height, message, onPress, f_252438_);
		}
	}
}
