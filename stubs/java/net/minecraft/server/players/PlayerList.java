// Stand-in for Minecraft's PlayerList: the players on the server, their saved data (playerdata/<uuid>.dat in the
// world folder), logging in and out, respawning, and who tracks whom (every player tracks every other).
package net.minecraft.server.players;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;

import standin.game.Game;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	/** For each player's UUID, the UUIDs of the players tracking it. */
	private final Map<UUID, Set<UUID>> seenBy = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> m_11314_() {
		return players;
	}

	public ServerPlayer byName(String name) {
		return players.stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElse(null);
	}

	/** The players tracking the entity. */
	public List<ServerPlayer> trackers(Entity entity) {
		Set<UUID> viewers = seenBy.getOrDefault(entity.m_20148_(), Set.of());
		return players.stream().filter(p -> viewers.contains(p.m_20148_())).toList();
	}

	/** The player's saved tag is loaded, it logs in, then it and every other player start tracking each other. */
	public void join(ServerPlayer player) {
		CompoundTag saved = NbtIo.read(file(player));
		if (saved != null) player.m_20258_(saved);
		players.add(player);
		seenBy.put(player.m_20148_(), new HashSet<>());
		Game.FORGE_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		for (ServerPlayer other : List.copyOf(players))
			if (other != player) {
				track(player, other);
				track(other, player);
			}
	}

	private void track(ServerPlayer viewer, ServerPlayer target) {
		seenBy.get(target.m_20148_()).add(viewer.m_20148_());
		Game.FORGE_BUS.post(new PlayerEvent.StartTracking(viewer, target));
	}

	/** The player logs out, its tag is saved, and it is removed and no longer tracked nor tracking. */
	public void leave(ServerPlayer player) {
		Game.FORGE_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		NbtIo.write(player.m_20240_(new CompoundTag()), file(player));
		players.remove(player);
		seenBy.remove(player.m_20148_());
		seenBy.values().forEach(viewers -> viewers.remove(player.m_20148_()));
	}

	/** The player dies; a new player with its profile, id and client takes its place: Clone, then PlayerRespawnEvent. */
	public ServerPlayer respawn(ServerPlayer old) {
		old.m_21153_(0);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), old.m_36316_());
		player.setId(old.m_19879_());
		player.connection = old.connection;
		Game.FORGE_BUS.post(new PlayerEvent.Clone(player, old, true));
		players.set(players.indexOf(old), player);
		Game.FORGE_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
		return player;
	}

	private Path file(ServerPlayer player) {
		return server.m_129843_(LevelResource.f_78182_).resolve("playerdata/" + player.m_20148_() + ".dat");
	}
}
