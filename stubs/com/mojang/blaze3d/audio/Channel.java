// Stand-in for Mojang's Channel (host class): one OpenAL source playing a static buffer or a queued stream.
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;
import org.lwjgl.openal.AL10;

public class Channel {
    private static final int QUEUED_BUFFERS = 4;
    private final int source;
    private AudioStream stream;
    private int format;
    private int sampleRate;
    private int chunkSize;
    private int queued;
    private boolean streamEnded;
    private boolean playing;

    /**
     * Makes the source straight away with no error check, where Minecraft's Channel.create returns
     * null if OpenAL cannot make one.
     */
    public Channel() {
        this.source = AL10.alGenSources();
    }

    public int getSource() {
        return source;
    }

    public void setPitch(float pitch) {
        AL10.alSourcef(source, AL10.AL_PITCH, pitch);
    }

    public void setVolume(float volume) {
        AL10.alSourcef(source, AL10.AL_GAIN, volume);
    }

    public void setLooping(boolean looping) {
        AL10.alSourcei(source, AL10.AL_LOOPING, looping ? AL10.AL_TRUE : AL10.AL_FALSE);
    }

    public void setRelative(boolean relative) {
        AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, relative ? AL10.AL_TRUE : AL10.AL_FALSE);
    }

    public void setSelfPosition(double x, double y, double z) {
        AL10.alSource3f(source, AL10.AL_POSITION, (float) x, (float) y, (float) z);
    }

    /** Gain falls linearly to zero at maxDistance (the engine uses the linear distance model). */
    public void linearAttenuation(float maxDistance) {
        AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, 1.0F);
        AL10.alSourcef(source, AL10.AL_REFERENCE_DISTANCE, 0.0F);
        AL10.alSourcef(source, AL10.AL_MAX_DISTANCE, maxDistance);
    }

    public void disableAttenuation() {
        AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, 0.0F);
    }

    /**
     * Takes a raw OpenAL buffer id, where Minecraft's Channel takes a SoundBuffer.
     */
    public void attachStaticBuffer(int buffer) {
        AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
    }

    /** Streams from the given PCM, one second per OpenAL buffer, keeping a few queued. */
    public void attachBufferStream(AudioStream stream) {
        this.stream = stream;
        AudioFormat audio = stream.getFormat();
        boolean mono = audio.getChannels() == 1;
        if (audio.getSampleSizeInBits() == 8) format = mono ? AL10.AL_FORMAT_MONO8 : AL10.AL_FORMAT_STEREO8;
        else format = mono ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
        sampleRate = (int) audio.getSampleRate();
        chunkSize = sampleRate * audio.getFrameSize();
        fillQueue();
    }

    public void play() {
        playing = true;
        AL10.alSourcePlay(source);
    }

    public void stop() {
        playing = false;
        AL10.alSourceStop(source);
    }

    /** Whether the source has played everything it has and nothing more will come. */
    public boolean stopped() {
        return AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED && (stream == null || streamEnded);
    }

    /** Once per client tick: swaps played stream buffers for new ones, restarts after an underrun. */
    public void updateStream() {
        if (stream == null) return;
        releasePlayedBuffers();
        fillQueue();
        if (playing && queued > 0 && AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED) {
            AL10.alSourcePlay(source);
        }
    }

    public void destroy() {
        stop();
        releasePlayedBuffers();
        AL10.alDeleteSources(source);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void releasePlayedBuffers() {
        for (int count = AL10.alGetSourcei(source, AL10.AL_BUFFERS_PROCESSED); count > 0; count--) {
            AL10.alDeleteBuffers(AL10.alSourceUnqueueBuffers(source));
            queued--;
        }
    }

    private void fillQueue() {
        while (!streamEnded && queued < QUEUED_BUFFERS) {
            ByteBuffer data;
            try {
                data = stream.read(chunkSize);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (data == null || !data.hasRemaining()) {
                streamEnded = true;
                return;
            }
            int buffer = AL10.alGenBuffers();
            AL10.alBufferData(buffer, format, data, sampleRate);
            AL10.alSourceQueueBuffers(source, buffer);
            queued++;
        }
    }
}
