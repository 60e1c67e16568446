/*
 * Replays an original sound as a one-shot at coordinates fixed at construction, with its volume
 * and pitch scaled. Identity, resolution, source, attenuation and playability are all delegated to
 * the original. It reports PROFILE_ECHO, so the channel handler applies the echo effect instead of
 * the world profile.
 */
package com.norlenor.luciddreams;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.jspecify.annotations.Nullable;

/** Repeat of an original sound at a fixed position with scaled volume and pitch. */
final class DreamEchoSound implements SoundInstance, DreamProcessedSound {
    /**
     * Read on each call, so volume and pitch follow the original's current values rather than a
     * snapshot taken at construction.
     */
    private final SoundInstance original;
    private final double x;
    private final double y;
    private final double z;
    private final float volumeScale;
    private final float pitchScale;

    DreamEchoSound(
            SoundInstance original,
            double x,
            double y,
            double z,
            float volumeScale,
            float pitchScale) {
        this.original = original;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volumeScale = volumeScale;
        this.pitchScale = pitchScale;
    }

    @Override
    public Identifier getIdentifier() {
        return original.getIdentifier();
    }

    @Override
    public @Nullable WeighedSoundEvents resolve(SoundManager soundManager) {
        return original.resolve(soundManager);
    }

    @Override
    public @Nullable Sound getSound() {
        return original.getSound();
    }

    @Override
    public SoundSource getSource() {
        return original.getSource();
    }

    @Override
    public boolean isLooping() {
        // Forced off so an echo ends on its own even when the original loops; getStream likewise
        // always requests a non-looping stream.
        return false;
    }

    @Override
    public boolean isRelative() {
        // Absolute, so the fixed coordinates place the echo in the world rather than relative to
        // the listener.
        return false;
    }

    @Override
    public int getDelay() {
        // Zero because the scheduling delay comes from playDelayed, not from the instance itself.
        return 0;
    }

    @Override
    public float getVolume() {
        // For example, an original volume of 1.0 with a scale of 0.6 plays at 0.6.
        return original.getVolume() * volumeScale;
    }

    @Override
    public float getPitch() {
        return original.getPitch() * pitchScale;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public Attenuation getAttenuation() {
        return original.getAttenuation();
    }

    @Override
    public boolean canPlaySound() {
        return original.canPlaySound();
    }

    @Override
    public CompletableFuture<AudioStream> getStream(
            SoundBufferLibrary soundBuffers, Sound sound, boolean looping) {
        return original.getStream(soundBuffers, sound, false);
    }

    @Override
    public int lucidDreams$effectProfile() {
        return DreamOpenALEffects.PROFILE_ECHO;
    }
}
