// Stand-in for Minecraft's ServerPlayer: a player on the server, with its game mode and its client's connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import standin.game.Connection;

public class ServerPlayer extends Player {
	/** The host's link to this player's client; null for a player without one (a FakePlayer, a joined stand-in). */
	public Connection connection;
	private GameType gameMode = GameType.SURVIVAL;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
	}

	public boolean m_143403_(GameType mode) {
		gameMode = mode;
		return true;
	}

	@Override
	public boolean m_5833_() {
		return gameMode == GameType.SPECTATOR;
	}

	public void m_6021_(double x, double y, double z) {
		m_6034_(x, y, z);
	}

	public void m_6885_() {
	}
}
