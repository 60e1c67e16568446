// Stand-in for Minecraft's AudioStream (host class): decoded PCM read in chunks.
package net.minecraft.client.sounds;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    /** About expectedSize bytes of PCM in a direct buffer; null or empty at the end. */
    ByteBuffer read(int expectedSize) throws IOException;
}
