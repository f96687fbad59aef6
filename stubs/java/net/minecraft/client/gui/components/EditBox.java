// Stand-in for Minecraft's EditBox: a one-line text field; while focused it takes typed characters and Backspace.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Has no cursor or selection: characters are appended and Backspace drops the last one, while keys
 * such as the arrows and Delete do nothing, unlike Minecraft's field.
 */
public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void m_94199_(int length) {
		maxLength = length;
		if (value.length() > length) changed(value.substring(0, length));
	}

	public void m_257771_(Component hint) {
		this.hint = hint;
	}

	public void m_94144_(String text) {
		changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
	}

	public void m_94151_(Consumer<String> responder) {
		this.responder = responder;
	}

	public String m_94155_() {
		return value;
	}

	public void m_94120_() {
	}

	private void changed(String text) {
		value = text;
		if (responder != null) responder.accept(value);
	}

	@Override
	public boolean charTyped(char c, int modifiers) {
		if (!focused || c < ' ' || c == 127 || c == '\u00a7') return false;
		if (value.length() < maxLength) changed(value + c);
		return true;
	}

	@Override
	public boolean m_7933_(int key, int scan, int modifiers) {
		if (!focused || key != 259) return false;
		if (!value.isEmpty()) changed(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
	}

	@Override
	public String toString() {
		return super.toString() + " value \"" + value + "\"" + (value.isEmpty() && hint != null ? " hint \"" + hint.getString() + "\"" : "");
	}
}
