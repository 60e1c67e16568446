// Stand-in for Forge's SimpleChannel (host class): encodes each message with its codec, sends the
// bytes over the connection, decodes them on the other side and runs the handler there.
package net.minecraftforge.network;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class SimpleChannel {
    private final String name;
    /**
     * The version is only stored; Forge compares it with the other side's and refuses a connection
     * when they differ.
     */
    private final int protocolVersion;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    SimpleChannel(String name, int protocolVersion) {
        this.name = name;
        this.protocolVersion = protocolVersion;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(type);
    }

    public SimpleChannel build() {
        return this;
    }

    public <M> void send(M message, PacketDistributor.PacketTarget target) {
        @SuppressWarnings("unchecked")
        MessageBuilder<M> registered = (MessageBuilder<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf out = new FriendlyByteBuf(ByteBuffer.allocate(256));
        registered.codec.encode(out, message);
        byte[] bytes = out.written();
        target.deliver(registered.direction, sender -> registered.handler.accept(
                registered.codec.decode(new FriendlyByteBuf(ByteBuffer.wrap(bytes))), new CustomPayloadEvent.Context(sender)));
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private StreamCodec<? super FriendlyByteBuf, M> codec;
        private PacketFlow direction;
        private BiConsumer<M, CustomPayloadEvent.Context> handler;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> codec(StreamCodec<? super FriendlyByteBuf, M> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<M> direction(PacketFlow direction) {
            this.direction = direction;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) {
            this.handler = handler;
            return this;
        }

        public SimpleChannel add() {
            messages.put(type, this);
            return SimpleChannel.this;
        }
    }

    interface Delivery {
        void run(ServerPlayer sender);
    }
}
