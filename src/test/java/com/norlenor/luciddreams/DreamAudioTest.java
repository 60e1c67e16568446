/*
 * Checks the mod's dream audio by reading the playing sounds of the shared SoundManager and the
 * OpenAL state of their channels. JUnit makes a new instance per test, so each test gets its own
 * TestWorld, and @AfterEach closes it and stops every sound. The helpers filter playing sounds to
 * dream music or echoes, map a sound to its OpenAL source and pitch, and play hostile test sounds.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

class DreamAudioTest {
    final TestWorld w = new TestWorld();
    final SoundManager sm = w.minecraft.getSoundManager();

    @AfterEach
    void close() {
        w.close();
        sm.stopAll();
    }

    List<DreamMusicSound> music() {
        return sm.getPlayingSounds().stream().filter(s -> s instanceof DreamMusicSound).map(s -> (DreamMusicSound) s).toList();
    }

    long echoes(double x) {
        // Counts echoes by their x position. Each original is played at its own x, so the count
        // for an x belongs to one original.
        return sm.getPlayingSounds().stream().filter(s -> s instanceof DreamEchoSound && s.getX() == x).count();
    }

    int src(SoundInstance s) {
        return sm.getChannel(s).getSource();
    }

    float pitch(SoundInstance s) {
        return AL10.alGetSourcef(src(s), AL10.AL_PITCH);
    }

    /**
     * Plays a zombie sound in the hostile category at (x, 64, 0) with linear attenuation and
     * returns it so its channel can be read.
     */
    SoundInstance hostile(float pitch, boolean loop, double x) {
        SoundInstance s = new SimpleSoundInstance(SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 1, pitch,
                RandomSource.create(), loop, SoundInstance.Attenuation.LINEAR, false, x, 64, 0);
        sm.play(s);
        return s;
    }

    static long size(AudioStream s) throws IOException {
        long n = 0;
        // Reads in chunks of 1 << 18 = 262144 bytes until a read returns an empty buffer, adding
        // up the bytes left in the stream.
        for (ByteBuffer b; (b = s.read(1 << 18)).hasRemaining(); ) n += b.remaining();
        return n;
    }

    @Test
    void dreamMusicRefusesVanillaStartsAtItsOffsetCrossfadesAndFadesOnWake() throws IOException {
        MusicManager mm = w.minecraft.getMusicManager();
        mm.startPlaying(SoundEvents.MUSIC_GAME.value());
        w.amethyst(9);
        w.sleep();
        // Vanilla music that was playing before sleep stops while the player dozes. The loop waits
        // for that, for at most 90 ticks.
        for (int i = 0; mm.isPlayingMusic() && i < 90; i++) w.tick(1);
        w.tick(47);
        mm.startPlaying(SoundEvents.MUSIC_GAME.value());
        // During the dream a vanilla start is refused, and the dream's own music only appears on
        // the next tick.
        assertFalse(mm.isPlayingMusic());
        assertTrue(music().isEmpty());
        w.tick(1);
        DreamMusicSound m = music().get(0);
        assertEquals(AL11.AL_STREAMING, AL10.alGetSourcei(src(m), AL10.AL_SOURCE_TYPE));
        assertTrue(m.getVolume() > 0 && m.getVolume() < 0.004f);
        assertTrue(pitch(m) > 0.78f && pitch(m) < 1.16f);
        // The test takes the whole track as 180 × 176400 bytes, so skip is what the freshly opened
        // stream lacks. It must be a whole multiple of 176400, between 18 and 120 of them.
        long skip = 180 * 176400L - size(m.getStream(new SoundBufferLibrary(), m.getSound(), true).join());
        assertTrue(skip % 176400 == 0 && skip >= 18 * 176400 && skip <= 120 * 176400);
        int i = 0;
        // The second track must start between 400 and 900 ticks after the first. Over the next
        // five ticks the old one gets quieter and the new one louder.
        for (; music().size() < 2 && i <= 900; i++) w.tick(1);
        assertTrue(i >= 400 && i <= 900);
        DreamMusicSound n = music().get(music().get(0) == m ? 1 : 0);
        assertNotEquals(m.getIdentifier(), n.getIdentifier());
        float old = m.getVolume(), young = n.getVolume();
        w.tick(5);
        assertTrue(old >= 0.58f && m.getVolume() < old && n.getVolume() > young);
        young = n.getVolume();
        // Moving the clock to 22000, past the 21675 at which the lifecycle test sees a normal
        // wake, fades the music out. After 120 ticks none is left and vanilla music may play
        // again.
        w.setTime(22000);
        w.tick(5);
        assertTrue(n.getVolume() < young);
        w.tick(120);
        assertTrue(music().isEmpty());
        mm.startPlaying(SoundEvents.MUSIC_GAME.value());
        assertTrue(mm.isPlayingMusic());
    }

    @Test
    void hostileSoundsEchoWithinTheBudgetAndWobbleUntilTheDreamEnds() {
        w.dream();
        // a and b loop at pitch 1 and 1.95, and 25 one-shot originals stand at x 1 to 25. On the
        // first tick the sound at x 1 has no echoes yet.
        SoundInstance a = hostile(1, true, 0), b = hostile(1.95f, true, 0);
        for (int x = 1; x <= 25; x++) hostile(1, false, x);
        w.tick(1);
        assertEquals(0, echoes(1));
        String groups = "";
        float min = 2, max = 0, top = 0, p = 0;
        for (int t = 0; t < 120; t++) {
            w.tick(1);
            // assertNotEquals reads the old p before assigning the new pitch, so a's pitch must
            // change every tick.
            assertNotEquals(p, p = pitch(a));
            min = Math.min(min, p);
            max = Math.max(max, p);
            top = Math.max(top, pitch(b));
            if (t == 13) {
                // The per-x echo counts, joined in x order, must match [023]*[123]0* and add up to
                // 36. For example, twelve originals with 3 echoes each and then zeros meet both
                // rules.
                for (int x = 1; x <= 25; x++) groups += echoes(x);
                assertTrue(groups.matches("[023]*[123]0*"));
                assertEquals(36, groups.chars().map(c -> c - '0').sum());
            }
            if (t == 68) hostile(1, false, 60);
            if (t == 69) for (int k = 0; k < 5; k++) hostile(1, false, 99);
            // Fifteen ticks after these plays, the single sound at x 60 has no echoes while the
            // five at x 99 have some.
            if (t == 84) assertTrue(echoes(60) == 0 && echoes(99) > 0);
        }
        assertTrue(min > 0.864f && max < 1.136f && max - min > 0.05f);
        // b's pitch, wobbled up from 1.95, reaches 2 exactly and never goes past it.
        assertEquals(2, top);
        SoundInstance m = music().get(0);
        w.place(w.bed, Blocks.AIR);
        w.tick(1);
        // Once the bed is gone, the wobble stops within one tick and both pitches return exactly
        // to their set values. Ten ticks later the music and the loop a have stopped.
        assertEquals(1, pitch(a));
        assertEquals(1.95f, pitch(b));
        w.tick(10);
        assertFalse(sm.isActive(m) || sm.isActive(a));
    }

    @Test
    void engineReloadSetsUpReverbOnceAndRestartsMusicAfter40Ticks() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        w.dream();
        w.tick(60);
        assertEquals(1, music().size());
        try {
            // System.err is redirected so the log can be searched, and it is put back in the
            // finally block even if an assertion fails.
            System.setErr(new PrintStream(log, true));
            sm.reload();
            assertTrue(sm.getPlayingSounds().isEmpty());
            w.tick(40);
            assertTrue(music().isEmpty());
            // After a reload the music stays silent for 40 ticks and comes back on the 41st.
            w.tick(1);
            int source = src(music().get(0));
            DreamOpenALEffects.apply(source, 7);
            DreamOpenALEffects.apply(source, -1);
        } finally {
            System.setErr(err);
        }
        String out = log.toString();
        // Splitting with limit -1 gives two parts when the message occurs exactly once.
        assertEquals(2, out.split("Lucid Dreams initialized OpenAL dream reverb", -1).length);
        assertFalse(out.contains("WARN"), out);
    }

    @Test
    void skippingStreamKeepsAudioPastTheOffsetAndStopsAtTheEnd() throws IOException {
        for (int k = 0; k < 3; k++) {
            AudioStream chunks = new AudioStream() {
                int left = 40;

                public AudioFormat getFormat() {
                    return new AudioFormat(8, 8, 1, true, false);
                }

                public ByteBuffer read(int size) {
                    left -= 10;
                    return ByteBuffer.allocate(left < 0 ? 0 : 10);
                }

                public void close() {
                }
            };
            // The fake stream gives four 10-byte chunks, 40 bytes in all, in a format with
            // one-byte frames at rate 8. Offset 2 leaves 40 − 16 = 24 bytes, offset 9 would need
            // 72 bytes and leaves 0, and offset −3 skips nothing.
            assertEquals(new int[] {24, 0, 40}[k], size(new SkippingAudioStream(chunks, new int[] {2, 9, -3}[k])));
        }
    }
}
