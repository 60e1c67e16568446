// Stand-in for Minecraft's network connection (host class): links the local client's player with
// its server player; each side's messages run on the other side's next tick, in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private static Connection local;
    private final ServerPlayer player;
    private final LocalPlayer clientPlayer;
    private final Deque<Runnable> serverbound = new ArrayDeque<>();
    private final Deque<Runnable> clientbound = new ArrayDeque<>();
    private int pendingTeleports;
    /** How many messages the client has sent to the server over this connection. */
    public int sentToServer;

    public Connection(ServerPlayer player, LocalPlayer clientPlayer) {
        this.player = player;
        this.clientPlayer = clientPlayer;
        player.connection = this;
        clientPlayer.connection = this;
        clientPlayer.setPos(player.getX(), player.getY(), player.getZ());
        local = this;
    }

    /** The local client's connection, or null when it is not connected. */
    public static Connection local() {
        return local;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void sendToServer(Runnable message) {
        sentToServer++;
        serverbound.add(message);
    }

    public void sendToClient(Consumer<LocalPlayer> message) {
        clientbound.add(() -> message.accept(clientPlayer));
    }

    /** The server moved the player: the client takes the position, and the server ignores client moves until then. */
    public void teleportClient(double x, double y, double z, float yaw, float pitch) {
        pendingTeleports++;
        clientbound.add(() -> {
            clientPlayer.setPos(x, y, z);
            clientPlayer.setYRot(yaw);
            clientPlayer.setXRot(pitch);
            pendingTeleports--;
        });
    }

    /** Runs on the client tick: what the server sent. */
    public static void handleClientbound() {
        if (local == null) return;
        while (!local.clientbound.isEmpty()) local.clientbound.poll().run();
    }

    /** Runs on the server tick: the client's movement, then what it sent. */
    public void handleServerbound() {
        if (pendingTeleports == 0) {
            player.setPos(clientPlayer.getX(), clientPlayer.getY(), clientPlayer.getZ());
            player.setYRot(clientPlayer.getYRot());
            player.setXRot(clientPlayer.getXRot());
        }
        while (!serverbound.isEmpty()) serverbound.poll().run();
    }

    public void disconnect() {
        player.connection = null;
        clientPlayer.connection = null;
        if (local == this) local = null;
    }
}
