// The host's server-side input commands of the client (STANDIN.md, "Input on the client"): respawn, dimension NAME,
// join NAME, leave NAME, and quit's logout and server stop. Each gives one line: what happened, each event posted with
// the listeners that received it, the local player's size on the server and the messages its client was sent.
package standin.game;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

final class ServerCommands {
	private ServerCommands() {
	}

	/** An offline player's profile, its UUID derived from its name as the game does. */
	static GameProfile profile(String name) {
		return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}

	static String run(MinecraftServer server, Minecraft mc, String[] words) {
		PlayerList list = server.m_6846_();
		String arg = words[0].equals("respawn") ? "" : words[1];
		ServerPlayer local = list.byName(mc.f_91074_.m_36316_().getName()), other = list.byName(arg);
		if (words[0].equals("join") && other != null) return arg + " is already on the server";
		if (words[0].equals("leave") && (other == null || other.connection != null)) return "no joined player " + arg;
		int queued = Connection.client.toClient.size();
		Game.FORGE_BUS.record = new ArrayList<>();
		String effect;
		switch (words[0]) {
			case "respawn" -> {
				local = list.respawn(local);
				effect = "died and respawned as a new player with id " + local.m_19879_();
			}
			case "dimension" -> {
				Game.FORGE_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(local));
				effect = "changed dimension to " + arg;
			}
			case "join" -> {
				ServerPlayer player = new ServerPlayer(server, server.overworld(), profile(arg));
				list.join(player);
				RemotePlayer remote = new RemotePlayer(mc.f_91073_, player.m_36316_());
				remote.setId(player.m_19879_());
				mc.f_91073_.entities.put(remote.m_19879_(), remote);
				effect = arg + " joined without a client, id " + player.m_19879_();
			}
			default -> {
				list.leave(other);
				mc.f_91073_.entities.remove(other.m_19879_());
				effect = arg + " left, its data saved";
			}
		}
		String name = local.m_36316_().getName();
		return String.format(Locale.ROOT, "%s; %s; %s on the server: height %.2f, eye height %.2f; %d message(s) sent to %s's client", effect,
				recorded(), name, local.m_20206_(), local.m_20192_(), Connection.client.toClient.size() - queued, name);
	}

	/** The client logs out, then the server stops: every player leaves (saved), then ServerStoppedEvent. */
	static String quit(MinecraftServer server) {
		String players = server.m_6846_().m_11314_().stream().map(p -> p.m_36316_().getName()).collect(Collectors.joining(", "));
		Game.FORGE_BUS.record = new ArrayList<>();
		Game.FORGE_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		server.stop();
		return "[standin] client logged out, server stopped, player data saved for " + players + "; " + recorded();
	}

	private static String recorded() {
		List<String> posted = Game.FORGE_BUS.record;
		Game.FORGE_BUS.record = null;
		return String.join("; ", posted);
	}
}
