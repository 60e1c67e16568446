// Stand-in for Forge's ChannelBuilder (host class): names a channel and its protocol version.
package net.minecraftforge.network;

public final class ChannelBuilder {
    private final String name;
    private int protocolVersion;

    private ChannelBuilder(String name) {
        this.name = name;
    }

    public static ChannelBuilder named(String name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.protocolVersion = version;
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name, protocolVersion);
    }
}
