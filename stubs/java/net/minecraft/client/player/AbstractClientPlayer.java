// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with its skin, model and shown
// model parts (bits: cape 1, jacket 2, left sleeve 4, right sleeve 8, left pants 16, right pants 32, hat 64).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public int modelCustomisation;

	protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	public ResourceLocation m_108560_() {
		return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
	}

	public String m_108564_() {
		return "default";
	}
}
