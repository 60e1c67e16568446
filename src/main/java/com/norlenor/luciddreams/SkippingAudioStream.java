/*
 * Wraps an audio stream so that playback begins a given number of seconds in, by reading and
 * discarding decoded bytes during the first read call.
 */
package com.norlenor.luciddreams;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

final class SkippingAudioStream implements AudioStream {
    private static final int SKIP_CHUNK_BYTES = 256 * 1024;

    private final AudioStream delegate;
    private long bytesLeftToSkip;
    private ByteBuffer firstAudio;

    SkippingAudioStream(AudioStream delegate, int secondsToSkip) {
        this.delegate = delegate;
        AudioFormat format = delegate.getFormat();
        // Bytes to drop are seconds × frames per second × bytes per frame, so 30 s of 44.1 kHz
        // 16-bit stereo (4-byte frames) gives 5,292,000 bytes.
        this.bytesLeftToSkip = Math.max(0L, Math.round(
                secondsToSkip * format.getFrameRate() * format.getFrameSize()));
    }

    @Override
    public AudioFormat getFormat() {
        return delegate.getFormat();
    }

    @Override
    public ByteBuffer read(int expectedSize) throws IOException {
        finishSkipping();
        if (firstAudio != null) {
            ByteBuffer result = firstAudio;
            firstAudio = null;
            return result;
        }
        return delegate.read(expectedSize);
    }

    private void finishSkipping() throws IOException {
        while (bytesLeftToSkip > 0L) {
            // Reads at most 256 KiB at a time, so the example above takes about 21 reads.
            int request = (int)Math.min(SKIP_CHUNK_BYTES, bytesLeftToSkip);
            ByteBuffer decoded = delegate.read(request);
            if (decoded == null || !decoded.hasRemaining()) {
                // If the stream ends before the offset is reached, skipping stops and later reads
                // go straight to the delegate.
                bytesLeftToSkip = 0L;
                return;
            }

            int skip = (int)Math.min(bytesLeftToSkip, decoded.remaining());
            decoded.position(decoded.position() + skip);
            bytesLeftToSkip -= skip;
            if (decoded.hasRemaining()) {
                // Audio left over in the last chunk after the offset is kept, so the next read
                // returns it first rather than dropping it.
                firstAudio = decoded.slice();
                bytesLeftToSkip = 0L;
            }
        }
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
