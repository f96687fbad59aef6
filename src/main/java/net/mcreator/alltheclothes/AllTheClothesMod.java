/*
 * Holds the mod's logger, its id and one network channel named after that id, and numbers network
 * messages as they are registered. Each addNetworkMessage call registers a type under the current
 * counter and then increments it, so message ids follow the order of the calls.
 */
package net.mcreator.alltheclothes;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("all_the_clothes")
public class AllTheClothesMod {
	public static final Logger LOGGER = LoggerFactory.getLogger(AllTheClothesMod.class);
	public static final String MODID = "all_the_clothes";
	public static final SimpleChannel PACKET_HANDLER = new SimpleChannel(new ResourceLocation(MODID, MODID));
	/**
	 * The next message id. It starts at 0, so the first registered type gets 0 and the second gets
	 * 1.
	 */
	private static int messageID = 0;

	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}
}
