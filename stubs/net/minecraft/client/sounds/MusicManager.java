// Stand-in for Minecraft's MusicManager (host class): starts and stops the game's background music.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Plays one track on request; unlike Minecraft, it never picks or schedules music itself and has
 * no tick.
 */
public class MusicManager {
    private final SoundManager soundManager;
    private final RandomSource random = RandomSource.create();
    private SoundInstance currentMusic;

    public MusicManager(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    /** Replaces any current track; listeners of PlaySoundEvent may refuse it. */
    public void startPlaying(SoundEvent music) {
        stopPlaying();
        currentMusic = new SimpleSoundInstance(music, SoundSource.MUSIC, 1.0F, 1.0F, random, false,
                SoundInstance.Attenuation.NONE, true, 0, 0, 0);
        soundManager.play(currentMusic);
    }

    public void stopPlaying() {
        if (currentMusic != null) soundManager.stop(currentMusic);
        currentMusic = null;
    }

    public boolean isPlayingMusic() {
        return currentMusic != null && soundManager.isActive(currentMusic);
    }
}
