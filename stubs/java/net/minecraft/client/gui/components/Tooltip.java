// Stand-in for Minecraft's Tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Holds no narration.
 */
public record Tooltip(Component text) {
	public static Tooltip m_257550_(Component text) {
		return new Tooltip(text);
	}
}
