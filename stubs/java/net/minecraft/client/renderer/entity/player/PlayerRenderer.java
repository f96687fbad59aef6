// Stand-in for Minecraft's PlayerRenderer: the steps of rendering a player in vanilla's order (the mod's mixin hooks
// setModelProperties, scale and renderNameTag); it draws nothing and reports what the steps left.
package net.minecraft.client.renderer.entity.player;

import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class PlayerRenderer {
	private static final Map<String, PlayerRenderer> RENDERERS = Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));
	private final PlayerModel<AbstractClientPlayer> model;
	private boolean nameTag;

	public PlayerRenderer(boolean slim) {
		model = new PlayerModel<>(slim);
	}

	/** The renderer for a model name ("default" or "slim"), as vanilla's player renderers are picked. */
	public static PlayerRenderer of(String modelName) {
		return RENDERERS.getOrDefault(modelName, RENDERERS.get("default"));
	}

	public PlayerModel<AbstractClientPlayer> m_7200_() {
		return model;
	}

	/** Model properties, scale, texture, then the name tag of any player but the local one; returns what was rendered. */
	public String render(AbstractClientPlayer player, PoseStack pose) {
		m_117818_(player);
		m_7546_(player, pose, 1);
		String texture = String.valueOf(player.m_108560_());
		nameTag = false;
		if (player != Minecraft.m_91087_().f_91074_) m_7649_(player, Component.m_237113_(player.m_36316_().getName()), pose, null, 0xF000F0);
		return String.format(Locale.ROOT, "player %s texture=%s model=%s scale=%.3f layers=%s nametag=%s yaw=%.0f", player.m_36316_().getName(),
				texture, model.slim ? "slim" : "default", pose.scaleX, model.visibleLayers(), nameTag ? "yes" : "no", player.f_20883_);
	}

	protected void m_7649_(AbstractClientPlayer player, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
		nameTag = true;
	}

	protected void m_7546_(AbstractClientPlayer player, PoseStack pose, float partial) {
	}

	/** Outer layers shown as the player's model-customisation bits say (jacket 2, sleeves 4 and 8, pants 16 and 32, hat 64). */
	private void m_117818_(AbstractClientPlayer player) {
		int parts = player.modelCustomisation;
		model.f_102809_.f_104207_ = (parts & 64) != 0;
		model.f_103378_.f_104207_ = (parts & 2) != 0;
		model.f_103374_.f_104207_ = (parts & 4) != 0;
		model.f_103375_.f_104207_ = (parts & 8) != 0;
		model.f_103376_.f_104207_ = (parts & 16) != 0;
		model.f_103377_.f_104207_ = (parts & 32) != 0;
	}
}
