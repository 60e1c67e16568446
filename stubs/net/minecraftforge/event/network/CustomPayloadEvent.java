// Stand-in for Forge's CustomPayloadEvent (host class): holds the context a message handler gets.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    /** The sending server player for messages to the server, null for messages to the client. */
    public record Context(ServerPlayer sender) {
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
