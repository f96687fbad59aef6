// The host's link between one client and its server (stands in for the game's network connection): packets queued
// each way, handled when the receiving side ticks.
package standin.game;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Connection {
    public record Packet(SimpleChannel channel, Class<?> type, byte[] bytes) {}

    /** The running client's connection to its server (set by the client); null on a server alone. */
    public static Connection client;

    public final Queue<Packet> toServer = new ArrayDeque<>();
    public final Queue<Packet> toClient = new ArrayDeque<>();

    /** Handles the packets queued for one side, in order, with that side's direction, sender and work queue. */
    public static void handle(Queue<Packet> inbound, NetworkDirection direction, ServerPlayer sender, Consumer<Runnable> work) {
        for (Packet packet; (packet = inbound.poll()) != null; )
            packet.channel().receive(packet.type(), packet.bytes(), direction, sender, work);
    }
}
