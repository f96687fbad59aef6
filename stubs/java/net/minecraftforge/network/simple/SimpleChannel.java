// Stand-in for Forge's SimpleChannel: each message encoded by its registered encoder to bytes, queued on the
// receiving side's connection, decoded there from a fresh buffer and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.game.Connection;

public class SimpleChannel {
	private final ResourceLocation name;
	private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <T> void registerMessage(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
		codecs.put(type, new Codec<>(encoder, decoder, handler));
	}

	public void send(PacketDistributor.PacketTarget target, Object message) {
		byte[] bytes = encode(message);
		for (ServerPlayer player : target.players().get())
			if (player.connection != null)
				player.connection.toClient.add(new Connection.Packet(this, message.getClass(), bytes));
	}

	public void sendToServer(Object message) {
		Connection.client.toServer.add(new Connection.Packet(this, message.getClass(), encode(message)));
	}

	/** The bytes the message's registered encoder writes. */
	@SuppressWarnings("unchecked")
	public <T> byte[] encode(T message) {
		FriendlyByteBuf buf = new FriendlyByteBuf();
		((Codec<T>) codec(message.getClass())).encoder.accept(message, buf);
		return buf.toByteArray();
	}

	/** A fresh message read from the buffer by the type's registered decoder. */
	public <T> T decode(Class<T> type, FriendlyByteBuf buf) {
		return type.cast(codec(type).decoder.apply(buf));
	}

	/** Decodes a packet's bytes and hands the message to its handler with the receiving side's context. */
	@SuppressWarnings("unchecked")
	public <T> void receive(Class<T> type, byte[] bytes, NetworkDirection direction, ServerPlayer sender, Consumer<Runnable> work) {
		NetworkEvent.Context context = new NetworkEvent.Context(direction, sender, work);
		((Codec<T>) codec(type)).handler.accept(decode(type, new FriendlyByteBuf(bytes)), () -> context);
	}

	private Codec<?> codec(Class<?> type) {
		Codec<?> codec = codecs.get(type);
		if (codec == null) throw new IllegalArgumentException("Unregistered message " + type.getName() + " on " + name);
		return codec;
	}

	private record Codec<T>(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
	}
}
