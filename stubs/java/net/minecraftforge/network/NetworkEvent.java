// Stand-in for Forge's NetworkEvent: the context a message handler receives.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
	public static class Context {
		private final NetworkDirection direction;
		private final ServerPlayer sender;
		private final Consumer<Runnable> queue;

		public Context(NetworkDirection direction, ServerPlayer sender, Consumer<Runnable> queue) {
			this.direction = direction;
			this.sender = sender;
			this.queue = queue;
		}

		public NetworkDirection getDirection() {
			return direction;
		}

		public ServerPlayer getSender() {
			return sender;
		}

		public void enqueueWork(Runnable work) {
			queue.accept(work);
		}

		/**
		 * Does nothing here, while in Forge it marks the packet as handled.
		 */
		public void setPacketHandled(boolean value) {
		}
	}
}
