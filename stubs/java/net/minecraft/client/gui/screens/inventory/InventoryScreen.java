// Stand-in for Minecraft's InventoryScreen: renders a player inside a GUI through its PlayerRenderer.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public final class InventoryScreen {
	private InventoryScreen() {
	}

	/** The renderer is picked by the player's model name; the frame records what it rendered, where and at what size. */
	public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose, Quaternionf camera, LivingEntity entity) {
		if (entity instanceof AbstractClientPlayer player)
			graphics.drawn.add(PlayerRenderer.of(player.m_108564_()).render(player, new PoseStack()) + " at " + x + "," + y + " size " + scale);
	}
}
