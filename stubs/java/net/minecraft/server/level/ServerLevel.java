// Stand-in for Minecraft's ServerLevel: the server's world.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer m_7654_() {
		return server;
	}

	public void tick() {
		gameTime++;
	}

	@Override
	public Entity m_6815_(int id) {
		return server.m_6846_().m_11314_().stream().filter(p -> p.m_19879_() == id).findFirst().orElse(null);
	}
}
