/*
 * Defines one Forge channel that carries dream messages between client and server. Two serverbound
 * messages have no payload and pass the sending player to DreamManager.requestWake or
 * DreamManager.completeEntry. Three clientbound messages call handlers that the client installs
 * through the setters, and DreamStateUpdate also records whether the client is dreaming. register
 * must run before any send method, because channel stays null until then.
 */
package com.norlenor.luciddreams;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

final class DreamNetwork {
    /**
     * Messages without a payload are shared instances, and StreamCodec.unit writes no bytes for
     * them and decodes back to the same instance.
     */
    private static final WakeRequest WAKE_REQUEST = new WakeRequest();
    private static final EntryComplete ENTRY_COMPLETE = new EntryComplete();
    private static final EntryCompleteAck ENTRY_COMPLETE_ACK = new EntryCompleteAck();
    /**
     * Client handlers start as no-ops, so packets handled before the setters run have no effect.
     */
    private static BiConsumer<Boolean, Double> clientStateHandler = (dreaming, rise) -> { };
    private static Consumer<Boolean> clientWakeHandler = emergency -> { };
    private static Runnable clientEntryCompleteHandler = () -> { };
    /**
     * Mirrors the active flag of the last DreamStateUpdate; resetClientState clears it.
     */
    private static boolean clientDreaming;
    private static SimpleChannel channel;

    private DreamNetwork() {
    }

    static void register() {
        channel = ChannelBuilder.named("luciddreams:main")
                .networkProtocolVersion(5)
                .simpleChannel();

        // Messages are numbered in the order they are added, so client and server must register
        // the same sequence.
        channel.messageBuilder(WakeRequest.class)
                .codec(StreamCodec.unit(WAKE_REQUEST))
                .direction(PacketFlow.SERVERBOUND)
                .consumerMainThread((message, context) -> {
                    // getSender() is the player who sent a serverbound packet, and the null check
                    // keeps DreamManager from being called without one.
                    if (context.getSender() != null) {
                        DreamManager.requestWake(context.getSender());
                    }
                })
                .add();

        channel.messageBuilder(EntryComplete.class)
                .codec(StreamCodec.unit(ENTRY_COMPLETE))
                .direction(PacketFlow.SERVERBOUND)
                .consumerMainThread((message, context) -> {
                    if (context.getSender() != null) {
                        DreamManager.completeEntry(context.getSender());
                    }
                })
                .add();

        channel.messageBuilder(EntryCompleteAck.class)
                .codec(StreamCodec.unit(ENTRY_COMPLETE_ACK))
                .direction(PacketFlow.CLIENTBOUND)
                .consumerMainThread((message, context) -> clientEntryCompleteHandler.run())
                .add();

        channel.messageBuilder(WakeTransition.class)
                .codec(StreamCodec.ofMember(WakeTransition::encode, WakeTransition::decode))
                .direction(PacketFlow.CLIENTBOUND)
                .consumerMainThread((message, context) -> clientWakeHandler.accept(message.emergency()))
                .add();

        channel.messageBuilder(DreamStateUpdate.class)
                .codec(StreamCodec.ofMember(DreamStateUpdate::encode, DreamStateUpdate::decode))
                .direction(PacketFlow.CLIENTBOUND)
                .consumerMainThread((message, context) -> {
                    // The flag is stored before the handler runs, so a handler that calls
                    // isClientDreaming sees the new value.
                    clientDreaming = message.active();
                    clientStateHandler.accept(message.active(), message.entryEscapeRise());
                })
                .add()
                .build();
    }

    static void requestWake() {
        channel.send(WAKE_REQUEST, PacketDistributor.SERVER.noArg());
    }

    static void notifyEntryComplete() {
        channel.send(ENTRY_COMPLETE, PacketDistributor.SERVER.noArg());
    }

    static void confirmEntryComplete(ServerPlayer player) {
        // Each clientbound send goes only to the given player's connection.
        channel.send(ENTRY_COMPLETE_ACK, PacketDistributor.PLAYER.with(player));
    }

    static void sendDreamState(ServerPlayer player, boolean active, double entryEscapeRise) {
        channel.send(new DreamStateUpdate(active, entryEscapeRise), PacketDistributor.PLAYER.with(player));
    }

    static void sendWakeTransition(ServerPlayer player, boolean emergency) {
        channel.send(new WakeTransition(emergency), PacketDistributor.PLAYER.with(player));
    }

    static void setClientStateHandler(BiConsumer<Boolean, Double> handler) {
        clientStateHandler = handler;
    }

    static void setClientWakeHandler(Consumer<Boolean> handler) {
        clientWakeHandler = handler;
    }

    static void setClientEntryCompleteHandler(Runnable handler) {
        clientEntryCompleteHandler = handler;
    }

    static boolean isClientDreaming() {
        return clientDreaming;
    }

    /**
     * Resets only the dreaming flag and leaves the installed handlers in place.
     */
    static void resetClientState() {
        clientDreaming = false;
    }

    private record WakeRequest() {
    }

    private record EntryComplete() {
    }

    private record EntryCompleteAck() {
    }

    private record DreamStateUpdate(boolean active, double entryEscapeRise) {
        private static DreamStateUpdate decode(FriendlyByteBuf buffer) {
            // Reads the fields in the same order that encode writes them: the boolean first, then
            // the double.
            return new DreamStateUpdate(buffer.readBoolean(), buffer.readDouble());
        }

        private void encode(FriendlyByteBuf buffer) {
            buffer.writeBoolean(active);
            buffer.writeDouble(entryEscapeRise);
        }
    }

    private record WakeTransition(boolean emergency) {
        private static WakeTransition decode(FriendlyByteBuf buffer) {
            return new WakeTransition(buffer.readBoolean());
        }

        private void encode(FriendlyByteBuf buffer) {
            buffer.writeBoolean(emergency);
        }
    }
}
