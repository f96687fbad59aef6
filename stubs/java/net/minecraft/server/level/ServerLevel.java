// Stand-in for Minecraft's ServerLevel: the server's world; its game time is kept in the world's level.dat across runs.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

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

	/** Reads the game time from level.dat (if there is one) or, with save, writes it there. */
	public void storeTime(boolean save) {
		Path file = server.m_129843_(LevelResource.f_78182_).resolve("level.dat");
		if (save) {
			CompoundTag data = new CompoundTag();
			data.m_128356_("Time", gameTime);
			NbtIo.write(data, file);
		} else {
			CompoundTag data = NbtIo.read(file);
			if (data != null) gameTime = data.m_128454_("Time");
		}
	}

	@Override
	public Entity m_6815_(int id) {
		return server.m_6846_().m_11314_().stream().filter(p -> p.m_19879_() == id).findFirst().orElse(null);
	}
}
