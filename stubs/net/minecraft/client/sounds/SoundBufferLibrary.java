// Stand-in for Minecraft's SoundBufferLibrary (host class): streams sound files; Mojang's are not shipped, so each is silence.
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;

import net.minecraft.resources.Identifier;

public class SoundBufferLibrary {
    /** 44100 Hz, 16-bit, stereo, little-endian. */
    public static final AudioFormat FORMAT = new AudioFormat(44100.0F, 16, 2, true, false);
    /** Length of every placeholder file. */
    public static final int LENGTH_SECONDS = 180;

    /** Silent PCM of LENGTH_SECONDS, whatever the file; a looping stream starts over at its end. */
    public CompletableFuture<AudioStream> getStream(Identifier path, boolean looping) {
        long length = (long) LENGTH_SECONDS * 44100 * FORMAT.getFrameSize();
        return CompletableFuture.completedFuture(new SilentStream(length, looping));
    }

    private static final class SilentStream implements AudioStream {
        private final long length;
        private final boolean looping;
        private long position;

        SilentStream(long length, boolean looping) {
            this.length = length;
            this.looping = looping;
        }

        @Override
        public AudioFormat getFormat() {
            return FORMAT;
        }

        @Override
        public ByteBuffer read(int expectedSize) {
            if (looping && position >= length) position = 0;
            int frame = FORMAT.getFrameSize();
            int size = (int) Math.min(length - position, Math.max(frame, expectedSize / frame * frame));
            position += size;
            return ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        @Override
        public void close() {
        }
    }
}
