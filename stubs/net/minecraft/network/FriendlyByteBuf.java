// Stand-in for Minecraft's FriendlyByteBuf (host class): a byte buffer messages are written to and read from.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private final ByteBuffer buffer;

    public FriendlyByteBuf(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buffer.put((byte) (value ? 1 : 0));
        return this;
    }

    public FriendlyByteBuf writeDouble(double value) {
        buffer.putDouble(value);
        return this;
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    /** The bytes written so far. */
    public byte[] written() {
        byte[] bytes = new byte[buffer.position()];
        buffer.duplicate().flip().get(bytes);
        return bytes;
    }
}
