/*
 * Plays a music track as a non-positional sound that fades in from silence, drifts slightly in
 * pitch and starts partway through the file. Each tick moves the volume toward targetVolume by
 * volumeStep, and setTargetVolume sizes that step so the move takes the requested number of ticks.
 * fadeOut reuses it with a zero target, and tick stops the sound once that fade reaches silence.
 * getStream wraps the decoded stream in SkippingAudioStream to drop the first startOffsetSeconds.
 */
package com.norlenor.luciddreams;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

final class DreamMusicSound extends AbstractTickableSoundInstance implements DreamProcessedSound {
    private final float basePitch;
    private final float pitchPhase;
    private final int effectProfile;
    private final int startOffsetSeconds;

    private float targetVolume;
    private float volumeStep;
    private int age;

    DreamMusicSound(SoundEvent sound, float pitch, float targetVolume, int effectProfile,
            int startOffsetSeconds, RandomSource random) {
        super(sound, SoundSource.MUSIC, random);
        this.relative = true;
        this.attenuation = SoundInstance.Attenuation.NONE;
        this.volume = 0.0F;
        this.pitch = pitch;
        this.basePitch = pitch;
        this.pitchPhase = random.nextFloat() * Mth.TWO_PI;
        this.effectProfile = effectProfile;
        this.startOffsetSeconds = startOffsetSeconds;
        // Volume starts at 0, so a target of 0.8 over 240 ticks gives a step of about 0.0033 per
        // tick.
        setTargetVolume(targetVolume, 240);
    }

    @Override
    public void tick() {
        age++;
        this.volume = approach(this.volume, this.targetVolume, this.volumeStep);
        // Pitch moves up to 0.036 either side of basePitch, and one cycle takes about 449 ticks
        // (2π / 0.014); the random pitchPhase keeps separate tracks out of step.
        this.pitch = this.basePitch + Mth.sin(this.pitchPhase + age * 0.014F) * 0.036F;
        // The 0.001 threshold ends the sound once a fade to zero is effectively silent.
        if (this.targetVolume <= 0.0F && this.volume <= 0.001F) {
            stop();
        }
    }

    @Override
    public boolean canStartSilent() {
        // Lets the sound start even though the constructor leaves its volume at 0.
        return true;
    }

    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary soundBuffers, Sound sound,
            boolean looping) {
        // The looping flag is ignored and the stream is always opened non-looping.
        return soundBuffers.getStream(sound.getPath(), false)
                .thenApply(stream -> new SkippingAudioStream(stream, startOffsetSeconds));
    }

    void fadeOut(int ticks) {
        setTargetVolume(0.0F, ticks);
    }

    void stopImmediately() {
        stop();
    }

    int age() {
        return age;
    }

    @Override
    public int lucidDreams$effectProfile() {
        return effectProfile;
    }

    private void setTargetVolume(float target, int ticks) {
        this.targetVolume = target;
        // The 0.0001 floor keeps the step positive when volume already equals the target, and
        // max(1, ticks) avoids dividing by zero.
        this.volumeStep = Math.max(0.0001F, Math.abs(target - this.volume) / Math.max(1, ticks));
    }

    private static float approach(float value, float target, float step) {
        if (value < target) {
            return Math.min(target, value + step);
        }
        return Math.max(target, value - step);
    }
}
