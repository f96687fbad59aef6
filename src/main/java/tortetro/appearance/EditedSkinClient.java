/*
 * Keeps a client-side cache of skin PNGs in the config folder, each named by a 64-hex-digit hash
 * of its bytes, and moves those bytes to and from the server in chunks. read() serves a cached
 * file after checking it, and a missing or bad file is queued in requested. tick() sends one Fetch
 * for a due request every fifth tick and drains up to four queued upload chunks per tick.
 * download() rebuilds server chunks in order in an Assembly, and cache() verifies and writes the
 * finished bytes. All state is static, and disconnect() drops requested, incoming and outgoing,
 * but verified is kept.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.alltheclothes.AllTheClothesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fml.loading.FMLPaths;

public final class EditedSkinClient {
	/**
	 * Maps a wanted hash to the tick at which its next Fetch may go out; 0 means at the next
	 * eligible tick.
	 */
	private static final Map<String, Long> requested = new HashMap<>();
	/**
	 * Downloads in progress, keyed by hash; at most 16 can start at once.
	 */
	private static final Map<String, Assembly> incoming = new HashMap<>();
	/**
	 * Hashes whose cached file has already passed validation and the checksum check, so read()
	 * skips re-hashing them.
	 */
	private static final Set<String> verified = new HashSet<>();
	private static final ArrayDeque<AppearanceNetwork.Upload> outgoing = new ArrayDeque<>();
	/**
	 * Counts every tick(), connected or not; all retry and expiry times are compared against it.
	 */
	private static long ticks;

	public static Path folder() {
		return FMLPaths.CONFIGDIR.get().resolve("all_the_clothes/saved_skins");
	}

	private static Path file(String hash) {
		return folder().resolve(hash + ".png");
	}

	public static void want(String hash) {
		// putIfAbsent keeps an existing retry time, so calling this every frame does not cause a
		// Fetch every time.
		if (hash.matches("[a-f0-9]{64}") && !Files.isRegularFile(file(hash))) {
			requested.putIfAbsent(hash, 0L);
		}
	}

	public static NativeImage read(String hash) throws IOException {
		if (!hash.matches("[a-f0-9]{64}")) {
			return null;
		}
		if (!Files.isRegularFile(file(hash))) {
			want(hash);
			return null;
		}
		// Cached files are checked before use; a bad one is deleted and requested again.
		try {
			// Files over MAX_BYTES are rejected before being read into memory.
			if (Files.size(file(hash)) > SkinStorage.MAX_BYTES) {
				throw new IOException("Cached skin is too large");
			}
			byte[] bytes = Files.readAllBytes(file(hash));
			if (!verified.contains(hash)) {
				SkinStorage.validate(bytes);
				if (!SkinStorage.hash(bytes).equals(hash)) {
					throw new IOException("Saved skin checksum mismatch");
				}
				verified.add(hash);
			}
			try (var input = new ByteArrayInputStream(bytes)) {
				return NativeImage.m_85058_(input);
			}
		} catch (IOException badCache) {
			verified.remove(hash);
			Files.deleteIfExists(file(hash));
			want(hash);
			return null;
		}
	}

	private static void cache(String hash, byte[] data) throws IOException {
		SkinStorage.validate(data);
		String actual = SkinStorage.hash(data);
		if (!actual.equals(hash)) {
			throw new IOException("Skin checksum mismatch");
		}
		Files.createDirectories(folder());
		// The bytes go to a temp file and are then moved onto the final name, so a reader never
		// sees a half-written skin; the finally does nothing once the move has succeeded.
		Path temp = Files.createTempFile(folder(), "skin-", ".tmp");
		try {
			Files.write(temp, data);
			Files.move(temp, file(hash), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			Files.deleteIfExists(temp);
		}
		// Only marked verified and removed from requested after the file is in place; a failed
		// write leaves the hash requested.
		verified.add(hash);
		requested.remove(hash);
	}

	public static String upload(NativeImage image, String slot, CompoundTag selected) throws IOException {
		// Only one upload may be queued at a time, because the outgoing chunks of two transfers
		// would interleave.
		if (!outgoing.isEmpty()) {
			throw new IOException("Another skin is still saving");
		}
		byte[] data = image.m_85121_();
		SkinStorage.validate(data);
		String hash = SkinStorage.hash(data);
		// Cached locally first, so the uploader can show the skin without downloading it back.
		cache(hash, data);
		UUID transfer = UUID.randomUUID();
		for (int offset = 0; offset < data.length; offset += SkinStorage.CHUNK) {
			// Chunk index is offset / CHUNK; only chunk 0 carries a copy of the selected tag, and
			// the rest carry an empty tag.
			outgoing.add(new AppearanceNetwork.Upload(transfer, offset / SkinStorage.CHUNK, data.length, slot,
					offset == 0 ? selected.m_6426_() : new CompoundTag(),
					Arrays.copyOfRange(data, offset, Math.min(data.length, offset + SkinStorage.CHUNK))));
		}
		return hash;
	}

	public static void download(AppearanceNetwork.Download packet) {
		// Rejects bad hashes, sizes under 24 or over MAX_BYTES, and indexes past the last chunk;
		// the ceiling division gives, for a size of 2*CHUNK+1, three chunks numbered 0 to 2.
		if (!packet.hash().matches("[a-f0-9]{64}") || packet.size() < 24 || packet.size() > SkinStorage.MAX_BYTES
				|| packet.index() < 0 || packet.index() >= (packet.size() + SkinStorage.CHUNK - 1) / SkinStorage.CHUNK) {
			return;
		}
		incoming.entrySet().removeIf(entry -> entry.getValue().expires < ticks);
		// Chunk 0 starts a new Assembly, replacing any unfinished one for the same hash; new
		// transfers are dropped while 16 are pending.
		if (packet.index() == 0) {
			if (incoming.size() >= 16) {
				return;
			}
			incoming.put(packet.hash(), new Assembly(packet.size()));
		}
		Assembly assembly = incoming.get(packet.hash());
		int offset = packet.index() * SkinStorage.CHUNK;
		// Chunks must arrive exactly in order with full length, except the last, which holds the
		// remainder; a gap or repeat is ignored and the Assembly just expires.
		if (assembly == null || assembly.bytes.length != packet.size() || offset != assembly.received
				|| packet.bytes().length != Math.min(SkinStorage.CHUNK, packet.size() - offset)) {
			return;
		}
		System.arraycopy(packet.bytes(), 0, assembly.bytes, offset, packet.bytes().length);
		assembly.received += packet.bytes().length;
		if (assembly.received == assembly.bytes.length) {
			// Removed before caching, so a checksum failure does not leave a full Assembly behind.
			incoming.remove(packet.hash());
			try {
				cache(packet.hash(), assembly.bytes);
				AppearanceClient.clearTextures();
			} catch (IOException error) {
				AllTheClothesMod.LOGGER.warn("Cannot cache skin: {}", error.getMessage());
			}
		}
	}

	public static void tick() {
		ticks++;
		// Nothing is sent without a server connection, but ticks has already advanced.
		if (Minecraft.m_91087_().m_91403_() == null) {
			return;
		}
		for (int i = 0; i < 4 && !outgoing.isEmpty(); i++) {
			AllTheClothesMod.PACKET_HANDLER.sendToServer(outgoing.remove());
		}
		if (ticks % 5 != 0) {
			return;
		}
		// Sends at most one Fetch per five ticks and sets that hash to retry 200 ticks later
		// unless cache() removes it first.
		for (var entry : requested.entrySet()) {
			if (entry.getValue() <= ticks) {
				entry.setValue(ticks + 200);
				AllTheClothesMod.PACKET_HANDLER.sendToServer(new AppearanceNetwork.Fetch(entry.getKey()));
				return;
			}
		}
	}

	public static void disconnect() {
		requested.clear();
		incoming.clear();
		outgoing.clear();
		AppearanceClient.clearTextures();
	}

	private static final class Assembly {
		final byte[] bytes;
		final long expires;
		int received;

		Assembly(int size) {
			this.bytes = new byte[size];
			// An unfinished download is dropped 600 ticks after its first chunk.
			this.expires = ticks + 600;
		}
	}
}
