/*
 * Carries wardrobe traffic between client and server through six message records, each registered
 * at common setup with an encoder, a decoder and a handler that acts only in its expected
 * direction and defers its work through ctx.enqueueWork. An appearance save arrives as a Request.
 * A skin PNG arrives as ordered Upload chunks, which are assembled in the shared uploads map keyed
 * by player UUID, stored through SkinStorage and applied through AppearanceData. Clients ask for
 * stored skins by hash with Fetch and receive Download chunks, while results and appearance
 * changes go back as Reply and State. Per-player cooldowns live in the player's persistent data,
 * and Cleanup drops pending uploads.
 */
package tortetro.appearance;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, modid = "all_the_clothes")
public final class AppearanceNetwork {

	public record Request(CompoundTag data) {}

	public record State(int player, CompoundTag data) {}

	public record Reply(boolean accepted, String message, CompoundTag data) {}

	/**
	 * One chunk of a PNG upload: transfer ties the chunks together, index numbers them, size is
	 * the full PNG length, and target is the choice key the saved hash goes under. Only the first
	 * chunk's choices are kept.
	 */
	public record Upload(UUID transfer, int index, int size, String target, CompoundTag choices, byte[] bytes) {}

	public record Fetch(String hash) {}

	public record Download(String hash, int index, int size, byte[] bytes) {}

	private static final Map<UUID, Pending> uploads = new HashMap<>();

	/**
	 * Assembly buffer for one upload: png is sized from the first chunk's declared size, and
	 * received counts the bytes written so far, so it is also the offset the next chunk must start
	 * at.
	 */
	private static final class Pending {
		final UUID transfer;
		final byte[] png;
		final String target;
		final CompoundTag choices;
		final long expires;

		int received;

		Pending(Upload packet, long tick) {
			transfer = packet.transfer;
			png = new byte[packet.size];
			target = packet.target;
			choices = AppearanceData.sanitize(packet.choices);
			expires = tick + 600L;
		}
	}

	@SubscribeEvent
	public static void setup(FMLCommonSetupEvent event) {
		// Every handler marks its packet handled even when the direction is wrong, so a message
		// arriving the wrong way is dropped without effect.
		event.enqueueWork(() -> {
			AllTheClothesMod.addNetworkMessage(Request.class,
					(message, buf) -> buf.m_130079_(message.data),
					buf -> new Request(buf.m_130260_()),
					(message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
							ctx.enqueueWork(() -> {
								ServerPlayer player = ctx.getSender();
								if (player == null)
									return;
								if (!player.m_6084_() || player.m_5833_()) {
									reply(player, false, "Choose your appearance while alive and outside spectator mode");
									return;
								}
								long now = player.m_9236_().m_46467_();
								// Saving sets the next allowed time four ticks ahead, so a second
								// save at now+3 is refused and one at now+4 passes.
								if (now < player.getPersistentData().m_128454_("ATCWardrobeReady")) {
									reply(player, false, "Wait a moment before saving again");
									return;
								}
								player.getPersistentData().m_128356_("ATCWardrobeReady", now + 4L);
								boolean ok = AppearanceData.apply(player, message.data);
								reply(player, ok, ok
										? "Appearance saved"
										: "Cannot save: check body clearance and saved skin files");
							});
						}
						ctx.setPacketHandled(true);
					});
			AllTheClothesMod.addNetworkMessage(State.class,
					(message, buf) -> {
						buf.writeInt(message.player);
						buf.m_130079_(message.data);
					},
					buf -> new State(buf.readInt(), buf.m_130260_()),
					(message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
							ctx.enqueueWork(() -> AppearanceClient.state(message.player, message.data));
						ctx.setPacketHandled(true);
					});
			AllTheClothesMod.addNetworkMessage(Reply.class,
					(message, buf) -> {
						buf.writeBoolean(message.accepted);
						buf.m_130072_(message.message, 256);
						buf.m_130079_(message.data);
					},
					buf -> new Reply(buf.readBoolean(), buf.m_130136_(256), buf.m_130260_()),
					(message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
							ctx.enqueueWork(() -> AppearanceClient.reply(message.accepted, message.message, message.data));
						ctx.setPacketHandled(true);
					});
			AllTheClothesMod.addNetworkMessage(Upload.class,
					(message, buf) -> {
						buf.m_130077_(message.transfer);
						buf.m_130130_(message.index);
						buf.m_130130_(message.size);
						buf.m_130072_(message.target, 16);
						buf.m_130079_(message.choices);
						buf.m_130087_(message.bytes);
					},
					buf -> new Upload(buf.m_130259_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(16),
							buf.m_130260_(), buf.m_130101_(SkinStorage.CHUNK)),
					(message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER)
							ctx.enqueueWork(() -> upload(ctx.getSender(), message));
						ctx.setPacketHandled(true);
					});
			AllTheClothesMod.addNetworkMessage(Fetch.class, (message, buf) -> buf.m_130072_(message.hash, 64),
					buf -> new Fetch(buf.m_130136_(64)), (message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER)
							ctx.enqueueWork(() -> fetch(ctx.getSender(), message.hash));
						ctx.setPacketHandled(true);
					});
			AllTheClothesMod.addNetworkMessage(Download.class,
					(message, buf) -> {
						buf.m_130072_(message.hash, 64);
						buf.m_130130_(message.index);
						buf.m_130130_(message.size);
						buf.m_130087_(message.bytes);
					},
					buf -> new Download(buf.m_130136_(64), buf.m_130242_(), buf.m_130242_(),
							buf.m_130101_(SkinStorage.CHUNK)), (message, supplier) -> {
						NetworkEvent.Context ctx = supplier.get();
						if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT)
							ctx.enqueueWork(() -> EditedSkinClient.download(message));
						ctx.setPacketHandled(true);
					});
		});
	}

	/**
	 * Writes one chunk into the player's pending upload and, once every byte has arrived, saves
	 * the PNG, stores its hash under target in the choices and applies them. Out-of-order or
	 * inconsistent chunks are ignored silently, leaving the upload to expire.
	 */
	private static void upload(ServerPlayer player, Upload packet) {
		if (player == null)
			return;
		if (!player.m_6084_() || player.m_5833_()) {
			// Only the first chunk replies, so a rejected upload produces one message rather than
			// one per chunk.
			if (packet.index == 0)
				reply(player, false, "Save your skin while alive and outside spectator mode");
			return;
		}
		long now = player.m_9236_().m_46467_();
		// Expired uploads are pruned on every chunk from any player, so the 32-entry cap below
		// counts only live ones.
		uploads.entrySet().removeIf(entry -> entry.getValue().expires < now);
		// The index must be below the chunk count, ceil(size / CHUNK): a size one byte over two
		// full chunks gives three chunks, indices 0 to 2.
		if (!Set.of("skinEdit", "avatarEdit").contains(packet.target) || packet.size < 24 || packet.size > SkinStorage.MAX_BYTES
				|| packet.index < 0 || packet.index >= (packet.size + SkinStorage.CHUNK - 1) / SkinStorage.CHUNK
				|| packet.bytes.length == 0)
			return;
		if (packet.index == 0) {
			// Starting an upload costs a 10-tick per-player cooldown and is refused while 32
			// uploads are pending across all players; a new first chunk replaces the player's
			// unfinished upload.
			if (now < player.getPersistentData().m_128454_("ATCUploadReady") || uploads.size() >= 32) {
				reply(player, false, "Please wait before saving another skin");
				return;
			}
			player.getPersistentData().m_128356_("ATCUploadReady", now + 10L);
			uploads.put(player.m_20148_(), new Pending(packet, now));
		}
		Pending pending = uploads.get(player.m_20148_());
		if (pending == null)
			return;
		int offset = packet.index * SkinStorage.CHUNK;
		// Each chunk must match the pending transfer, size and target, start exactly where the
		// last one ended, and be a full CHUNK except the last, which carries size minus offset
		// bytes.
		if (!pending.transfer.equals(packet.transfer) || pending.png.length != packet.size
				|| !pending.target.equals(packet.target) || offset != pending.received
				|| packet.bytes.length != Math.min(SkinStorage.CHUNK, packet.size - offset))
			return;
		System.arraycopy(packet.bytes, 0, pending.png, offset, packet.bytes.length);
		pending.received += packet.bytes.length;
		if (pending.received != pending.png.length)
			return;
		uploads.remove(player.m_20148_());
		try {
			String hash = SkinStorage.save(player.m_20194_(), pending.png);
			pending.choices.m_128359_(pending.target, hash);
			boolean ok = AppearanceData.apply(player, pending.choices);
			reply(player, ok, ok ? "Skin saved" : "Not enough space for this height");
		} catch (Exception failure) {
			AllTheClothesMod.LOGGER.warn("Skin save failed", failure);
			reply(player, false, "Skin could not be saved");
		}
	}

	/**
	 * Streams a stored skin to the requester in CHUNK-sized Download packets, but only for a
	 * 64-character lowercase hex hash that some online player currently uses as skinEdit or
	 * avatarEdit and that SkinStorage reports as existing. Refused requests get no answer.
	 */
	private static void fetch(ServerPlayer viewer, String hash) {
		if (viewer == null || !hash.matches("[a-f0-9]{64}"))
			return;
		long now = viewer.m_9236_().m_46467_();
		if (now < viewer.getPersistentData().m_128454_("ATCFetchReady"))
			return;
		viewer.getPersistentData().m_128356_("ATCFetchReady", now + 2L);
		boolean published = viewer.m_20194_().m_6846_().m_11314_().stream().anyMatch(player -> {
			CompoundTag data = AppearanceData.get(player);
			return hash.equals(data.m_128461_("skinEdit")) || hash.equals(data.m_128461_("avatarEdit"));
		});
		if (!published || !SkinStorage.exists(viewer.m_20194_(), hash))
			return;
		try {
			Path path = SkinStorage.path(viewer.m_20194_(), hash);
			if (Files.size(path) > SkinStorage.MAX_BYTES)
				return;
			byte[] png = Files.readAllBytes(path);
			for (int offset = 0; offset < png.length; offset += SkinStorage.CHUNK)
				AllTheClothesMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> viewer), new Download(
						hash, offset / SkinStorage.CHUNK, png.length,
						Arrays.copyOfRange(png, offset, Math.min(offset + SkinStorage.CHUNK, png.length))));
		} catch (Exception failure) {
			AllTheClothesMod.LOGGER.warn("Skin download unavailable: {}", hash);
		}
	}

	/**
	 * Sends the outcome text plus the player's appearance data to that player alone; when the
	 * system property all_the_clothes.smoke is "true", each reply is also logged.
	 */
	public static void reply(ServerPlayer p, boolean ok, String message) {
		if (Boolean.getBoolean("all_the_clothes.smoke"))
			AllTheClothesMod.LOGGER.info("CLOTHES_SAVE_REPLY {}: {}", ok, message);
		AllTheClothesMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> p),
				new Reply(ok, message, AppearanceData.get(p).m_6426_()));
	}

	/**
	 * Sends to the player and to everyone tracking them, keyed by the int from m_19879_.
	 */
	public static void sync(ServerPlayer p) {
		AllTheClothesMod.PACKET_HANDLER.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
				new State(p.m_19879_(), AppearanceData.get(p).m_6426_()));
	}

	public static void send(ServerPlayer viewer, ServerPlayer target) {
		AllTheClothesMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> viewer),
				new State(target.m_19879_(), AppearanceData.get(target).m_6426_()));
	}

	@Mod.EventBusSubscriber(modid = "all_the_clothes")
	public static class Cleanup {
		@SubscribeEvent
		public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
			// Dropping the entry on logout frees its slot under the 32 cap without waiting 600
			// ticks for expiry.
			uploads.remove(e.getEntity().m_20148_());
		}

		@SubscribeEvent
		public static void stop(ServerStoppedEvent e) {
			uploads.clear();
		}
	}
}
