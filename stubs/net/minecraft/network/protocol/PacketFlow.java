// Stand-in for Minecraft's PacketFlow (host class): which way a message travels.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND
}
