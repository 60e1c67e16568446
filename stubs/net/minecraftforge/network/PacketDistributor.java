// Stand-in for Forge's PacketDistributor (host class): where a message goes, to the server or one player.
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final Server SERVER = new Server();
    public static final Player PLAYER = new Player();

    private PacketDistributor() {
    }

    /** Runs the decoded message on the receiving side's next tick; a message whose direction does not match is dropped. */
    public record PacketTarget(PacketFlow flow, Connection connection) {
        void deliver(PacketFlow direction, SimpleChannel.Delivery delivery) {
            if (connection == null || direction != flow) return;
            if (flow == PacketFlow.SERVERBOUND) connection.sendToServer(() -> delivery.run(connection.getPlayer()));
            else connection.sendToClient(client -> delivery.run(null));
        }
    }

    public static final class Server {
        public PacketTarget noArg() {
            return new PacketTarget(PacketFlow.SERVERBOUND, Connection.local());
        }
    }

    public static final class Player {
        public PacketTarget with(ServerPlayer player) {
            return new PacketTarget(PacketFlow.CLIENTBOUND, player.connection);
        }
    }
}
