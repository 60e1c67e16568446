// Stand-in for Minecraft's SimpleSoundInstance (host class): a sound with fixed settings.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    /** A one-shot world sound at a position, fading with distance. */
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
            double x, double y, double z) {
        this(event, source, volume, pitch, random, false, Attenuation.LINEAR, false, x, y, z);
    }

    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, Attenuation attenuation, boolean relative, double x, double y, double z) {
        super(event, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.attenuation = attenuation;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
