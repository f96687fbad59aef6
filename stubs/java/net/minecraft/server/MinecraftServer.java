// Stand-in for Minecraft's MinecraftServer: world folder, level, player list, the tick that handles its players'
// packets and its queued work, and the stop (every player leaves and is saved, the game time saved, ServerStoppedEvent).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.NetworkDirection;

import standin.game.Connection;
import standin.game.Game;

public class MinecraftServer {
	private final Path world;
	private final ServerLevel level;
	private final PlayerList players = new PlayerList(this);
	private final Queue<Runnable> work = new ArrayDeque<>();

	public MinecraftServer(Path world) {
		this.world = world;
		this.level = new ServerLevel(this);
		level.storeTime(false);
	}

	public Path m_129843_(LevelResource resource) {
		return world.resolve(resource.id()).normalize();
	}

	public PlayerList m_6846_() {
		return players;
	}

	public ServerLevel overworld() {
		return level;
	}

	public void execute(Runnable task) {
		work.add(task);
	}

	public void tick() {
		for (ServerPlayer player : List.copyOf(players.m_11314_()))
			if (player.connection != null)
				Connection.handle(player.connection.toServer, NetworkDirection.PLAY_TO_SERVER, player, this::execute);
		for (Runnable task; (task = work.poll()) != null; ) task.run();
		level.tick();
	}

	public void stop() {
		for (ServerPlayer player : List.copyOf(players.m_11314_())) players.leave(player);
		level.storeTime(true);
		Game.FORGE_BUS.post(new ServerStoppedEvent());
	}
}
