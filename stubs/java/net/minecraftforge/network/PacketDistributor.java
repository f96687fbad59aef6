// Stand-in for Forge's PacketDistributor: who a server-sent message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Only two targets exist here, unlike Forge's many, such as all players, the server or a
 * dimension.
 */
public class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
	public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
		List<ServerPlayer> players = new ArrayList<>(entity.m_20194_().m_6846_().trackers(entity));
		if (entity instanceof ServerPlayer self) players.add(self);
		return players;
	});

	private final Function<T, List<ServerPlayer>> resolve;

	private PacketDistributor(Function<T, List<ServerPlayer>> resolve) {
		this.resolve = resolve;
	}

	public PacketTarget with(Supplier<T> target) {
		return new PacketTarget(() -> resolve.apply(target.get()));
	}

	public record PacketTarget(Supplier<List<ServerPlayer>> players) {
	}
}
