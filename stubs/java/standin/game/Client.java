// Stand-in for the game's client (Minecraft's main loop with its integrated server): one thread, 20 ticks a second
// unless standin.fast=true; standard input lines are the keyboard, mouse and screen (STANDIN.md, "Input on the client");
// a line of commands split by ";" runs them in one tick (e.g. two clicks before the server answers).
package standin.game;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;

public final class Client {
	/** Ticks after which a smoke run is ended as failed if the mod has not ended it. */
	private static final int SMOKE_TICK_LIMIT = 4000;
	private static final BlockingQueue<String> input = new LinkedBlockingQueue<>();
	private static Minecraft mc;
	private static MinecraftServer server;
	private static Connection connection;
	private static int waiting;
	private static boolean smokePassed, smokeFailed;

	private Client() {
	}

	/** Arguments as the real client takes them: [--username NAME] [--width W] [--height H]. */
	public static void run(String[] args) throws IOException {
		boolean smoke = Boolean.getBoolean("all_the_clothes.smoke"), fast = Boolean.getBoolean("standin.fast");
		watchOutput();
		Path gameDir = FMLPaths.GAMEDIR.get();
		Files.createDirectories(gameDir);
		ReloadableResourceManager resources = new ReloadableResourceManager(Client.class.getClassLoader());
		mc = new Minecraft(gameDir.toFile(), Integer.parseInt(option(args, "--width", "854")), Integer.parseInt(option(args, "--height", "480")), resources);
		Game.MOD_BUS.post(new RegisterKeyMappingsEvent(mc.f_91066_.keyMappings));
		Game.MOD_BUS.post(new RegisterClientReloadListenersEvent(resources.listeners));
		join(option(args, "--username", "Dev"), gameDir);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) input.add(line);
			} catch (IOException ignored) {
			}
		}, "stdin");
		reader.setDaemon(true);
		reader.start();
		System.out.println("[standin] client started: player " + mc.f_91074_.m_36316_().getName() + ", window " + mc.m_91268_().width + "x"
				+ mc.m_91268_().height + ", gui scale " + mc.m_91268_().guiScale() + ", game dir " + gameDir);
		long next = System.nanoTime();
		for (int ticks = 1; mc.running; ticks++) {
			tick();
			if (smoke && ticks >= SMOKE_TICK_LIMIT) {
				System.out.println("[standin] smoke run hit the host tick limit of " + SMOKE_TICK_LIMIT);
				smokeFailed = true;
				break;
			}
			next += 50_000_000L;
			if (!fast) try {
				// Unless fast, sleeps up to the next 50 ms mark; the real client renders frames
				// between ticks, but nothing draws here.
				Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
			} catch (InterruptedException e) {
				break;
			}
		}
		System.out.println(ServerCommands.quit(server));
		System.out.println("[standin] client stopped");
		System.out.flush();
		System.exit(smoke ? smokePassed && !smokeFailed ? 0 : 1 : 0);
	}

	private static String option(String[] args, String name, String fallback) {
		int at = Arrays.asList(args).indexOf(name);
		return at >= 0 && at + 1 < args.length ? args[at + 1] : fallback;
	}

	/** The integrated server starts on saves/world and the local player joins it; the LocalPlayer takes its ServerPlayer's id. */
	private static void join(String username, Path gameDir) {
		server = new MinecraftServer(gameDir.resolve("saves/world"));
		GameProfile profile = ServerCommands.profile(username);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
		player.connection = connection = Connection.client = new Connection();
		ClientLevel clientLevel = new ClientLevel();
		LocalPlayer local = new LocalPlayer(clientLevel, profile);
		// The id is copied straight from the server player, while the real client learns it from
		// the server's login packet.
		local.setId(player.m_19879_());
		clientLevel.entities.put(local.m_19879_(), local);
		mc.server = server;
		mc.connection = new ClientPacketListener();
		mc.f_91073_ = clientLevel;
		mc.f_91074_ = local;
		server.m_6846_().join(player);
	}

	/** The server ticks (its packets, its queued work, its level); then the client handles its packets, runs its queued work, ticks and takes one input line. */
	private static void tick() {
		// The integrated server ticks here on the client's own thread, first in each tick, while
		// in Minecraft it runs on a thread of its own.
		server.tick();
		Connection.handle(connection.toClient, NetworkDirection.PLAY_TO_CLIENT, null, mc::execute);
		mc.runQueued();
		Game.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
		Game.FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		if (waiting > 0) waiting--;
		else for (String line; mc.running && (line = input.poll()) != null; ) {
			if (line.isBlank()) continue;
			for (String command : line.trim().split("\\s*;\\s*")) {
				String effect;
				try {
					effect = execute(command);
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					effect = "bad command (" + e.getMessage() + ")";
				}
				System.out.println("> " + command + " ->" + (effect.startsWith("\n") ? "" : " ") + effect);
			}
			break;
		}
	}

	private static String execute(String line) {
		String[] words = line.split("\\s+");
		Screen screen = mc.f_91080_;
		switch (words[0]) {
			case "key": {
				String[] parts = words[1].split("\\+");
				int key = Integer.parseInt(parts[parts.length - 1]), modifiers = 0;
				for (String part : Arrays.copyOf(parts, parts.length - 1)) modifiers |= part.equals("ctrl") ? 2 : part.equals("shift") ? 1 : 0;
				mc.m_91268_().modifiers = modifiers;
				try {
					if (screen != null) return result(screen.m_7933_(key, 0, modifiers), screen);
					String clicked = mc.f_91066_.keyMappings.stream().filter(m -> m.key == key).peek(KeyMapping::click).map(m -> m.name).collect(Collectors.joining(", "));
					return clicked.isEmpty() ? "no key mapping" : "clicked " + clicked;
				} finally {
					mc.m_91268_().modifiers = 0;
				}
			}
			case "type": {
				if (screen == null) return "no screen";
				boolean handled = true;
				for (char c : line.substring(Math.min(line.length(), 5)).toCharArray()) handled &= screen.charTyped(c, 0);
				return result(handled, screen);
			}
			case "click":
			case "release":
			case "scroll":
				move(words[1], words[2]);
				if (screen == null) return "no screen";
				if (words[0].equals("scroll")) return result(screen.m_6050_(mc.mouseX, mc.mouseY, Double.parseDouble(words[3])), screen);
				int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
				return result(words[0].equals("click") ? screen.m_6375_(mc.mouseX, mc.mouseY, button) : screen.m_6348_(mc.mouseX, mc.mouseY, button), screen);
			case "drag":
				move(words[1], words[2]);
				if (screen == null) return "no screen";
				return result(screen.m_7979_(mc.mouseX, mc.mouseY, Integer.parseInt(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])), screen);
			case "press": {
				if (screen == null) return "no screen";
				String label = line.substring(5).trim();
				for (Object child : screen.m_6702_())
					if (child instanceof AbstractWidget widget && widget.m_6035_().getString().equals(label)) {
						mc.mouseX = widget.m_252754_() + widget.f_93618_ / 2.0;
						mc.mouseY = widget.m_252907_() + widget.f_93619_ / 2.0;
						boolean handled = screen.m_6375_(mc.mouseX, mc.mouseY, 0);
						if (mc.f_91080_ != null) mc.f_91080_.m_6348_(mc.mouseX, mc.mouseY, 0);
						return "clicked " + widget.getClass().getSimpleName() + " at " + (int) mc.mouseX + "," + (int) mc.mouseY + ": " + result(handled, screen);
					}
				return "no widget \"" + label + "\"";
			}
			case "wait":
				waiting = Integer.parseInt(words[1]);
				return "waiting " + waiting + " ticks";
			case "look":
				return "\n" + mc.look() + "end look";
			case "reload":
				mc.resources.reload();
				return "resources reloaded, " + mc.resources.listeners.size() + " reload listeners called";
			case "quit":
				mc.m_91395_();
				return "stopping";
			case "block":
				server.overworld().m_46597_(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])), Blocks.f_50069_.m_49966_());
				return "stone placed at " + words[1] + "," + words[2] + "," + words[3];
			case "respawn":
			case "dimension":
			case "join":
			case "leave":
				return ServerCommands.run(server, mc, words);
			default:
				return "unknown command";
		}
	}

	private static void move(String x, String y) {
		mc.mouseX = Double.parseDouble(x);
		mc.mouseY = Double.parseDouble(y);
	}

	private static String result(boolean handled, Screen before) {
		return (handled ? "handled" : "ignored") + (mc.f_91080_ == before ? "" : ", screen " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName()));
	}

	/** Standard output passes through unchanged; its lines are watched for the mod's smoke-run result. */
	private static void watchOutput() {
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b) {
				out.write(b);
				if (b != '\n') {
					line.write(b);
					return;
				}
				String text = line.toString(StandardCharsets.UTF_8);
				line.reset();
				smokePassed |= text.contains("CLOTHES_CLIENT_SMOKE_PASSED");
				smokeFailed |= text.contains("CLOTHES_CLIENT_SMOKE_FAILED") || text.contains("CLOTHES_SMOKE_TIMEOUT");
			}
		}, true, StandardCharsets.UTF_8));
	}
}
