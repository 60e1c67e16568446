/*
 * Runs dream-mode audio. activate() silences vanilla music, and tick() then counts down a start
 * delay and keeps one primary dream track playing. On a timer, tick() moves that track into the
 * outgoing slot to fade out while a new one starts. beginWake() fades both tracks out, and
 * deactivate() stops everything and clears all state. Forge sound events come in through
 * onPlaySound, which drops vanilla music and may schedule delayed echoes of positioned world
 * sounds, and through the source and streaming handlers, which give each starting channel an
 * effect profile and record the sound in TREATED_SOUNDS.
 */
package com.norlenor.luciddreams;

import com.mojang.blaze3d.audio.Channel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEngineLoadEvent;

/** Minecraft-side dream audio state and sound event front end. */
public final class DreamAudio {
    /**
     * Cap on echoes scheduled within the last ECHO_BUDGET_WINDOW_TICKS ticks; it is checked both
     * before a burst and before each echo inside it.
     */
    private static final int MAX_RECENT_ECHOES = 36;
    private static final int ECHO_BUDGET_WINDOW_TICKS = 70;
    private static final RandomSource RANDOM = RandomSource.create();
    private static final List<Holder<SoundEvent>> DREAM_MUSIC = List.of(
            SoundEvents.MUSIC_GAME, SoundEvents.MUSIC_CREATIVE,
            SoundEvents.MUSIC_BIOME_FOREST, SoundEvents.MUSIC_BIOME_LUSH_CAVES,
            SoundEvents.MUSIC_BIOME_MEADOW, SoundEvents.MUSIC_BIOME_CHERRY_GROVE,
            SoundEvents.MUSIC_BIOME_OLD_GROWTH_TAIGA, SoundEvents.MUSIC_BIOME_DRIPSTONE_CAVES,
            SoundEvents.MUSIC_BIOME_SWAMP, SoundEvents.MUSIC_BIOME_SNOWY_SLOPES,
            SoundEvents.MUSIC_UNDER_WATER
    );
    /**
     * Keyed by identity, so distinct instances that compare equal are tracked separately. The
     * value is the tick when the sound was treated, which purgeFinishedSounds uses as a grace
     * period. Every iteration is done inside a block synchronized on this map.
     */
    private static final Map<SoundInstance, Integer> TREATED_SOUNDS = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Holds the ticks of scheduled echoes in ascending order, oldest first, so purgeEchoBudget can
     * drop expired ones from the front.
     */
    private static final ArrayDeque<Integer> RECENT_ECHO_TICKS = new ArrayDeque<>();

    private static volatile boolean active;
    private static volatile boolean waking;
    private static int tick;
    private static int musicStartDelay;
    private static int nextMusicTransition;
    /**
     * -1 means no track has been picked yet, so the first startNewMusic may choose any index.
     */
    private static int lastMusicIndex = -1;
    private static DreamMusicSound primaryMusic;
    private static DreamMusicSound outgoingMusic;

    private DreamAudio() {}

    public static void activate() {
        // Repeated calls while active leave the tick counter and the music delay untouched.
        if (active) return;
        active = true;
        waking = false;
        tick = 0;
        // tick() decrements this on each of its first 48 calls, so the first dream track starts on
        // the 49th call.
        musicStartDelay = 48;
        nextMusicTransition = 0;

        Minecraft minecraft = Minecraft.getInstance();
        // Stops the vanilla music manager and any MUSIC-source sound already playing; onPlaySound
        // cancels new ones from then on.
        minecraft.getMusicManager().stopPlaying();
        minecraft.getSoundManager().stop(null, SoundSource.MUSIC);
    }

    public static void beginWake() {
        // Takes effect once per dream; from here on tick() no longer starts or rotates music, so
        // the fades run to their end.
        if (!active || waking) return;
        waking = true;
        if (primaryMusic != null) primaryMusic.fadeOut(84);
        if (outgoingMusic != null) outgoingMusic.fadeOut(64);
    }

    public static void deactivate() {
        // Still proceeds when inactive if a track reference remains, so leftover music is stopped.
        if (!active && primaryMusic == null && outgoingMusic == null) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (primaryMusic != null) {
            primaryMusic.stopImmediately();
            minecraft.getSoundManager().stop(primaryMusic);
        }
        if (outgoingMusic != null) {
            outgoingMusic.stopImmediately();
            minecraft.getSoundManager().stop(outgoingMusic);
        }

        // Iterating a copy of the keys lets stop() run without touching the live map. Only looping
        // sounds and echoes are stopped; other treated one-shots are left to finish.
        synchronized (TREATED_SOUNDS) {
            for (SoundInstance sound : new ArrayList<>(TREATED_SOUNDS.keySet())) {
                if (sound.isLooping() || sound instanceof DreamEchoSound) {
                    minecraft.getSoundManager().stop(sound);
                }
            }
            TREATED_SOUNDS.clear();
        }

        active = false;
        waking = false;
        primaryMusic = null;
        outgoingMusic = null;
        RECENT_ECHO_TICKS.clear();
    }

    public static void tick() {
        if (!active) return;
        tick++;
        // Purging happens before the waking check, so tracking keeps shrinking during the wake
        // fade.
        purgeFinishedSounds();
        purgeEchoBudget();
        if (waking) return;

        if (musicStartDelay > 0) {
            musicStartDelay--;
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // A track counts as finished only once age() exceeds 20, so a freshly submitted sound is
        // not discarded before the manager reports it active.
        if (primaryMusic != null && primaryMusic.age() > 20 && !minecraft.getSoundManager().isActive(primaryMusic)) {
            primaryMusic = null;
            nextMusicTransition = Math.min(nextMusicTransition, 30);
        }
        if (outgoingMusic != null && outgoingMusic.age() > 20 && !minecraft.getSoundManager().isActive(outgoingMusic)) {
            outgoingMusic = null;
        }

        if (primaryMusic == null) {
            startNewMusic();
            return;
        }
        // Rotation: the current track becomes outgoingMusic and fades over 300 to 480 ticks while
        // a new track starts, so two tracks overlap. An older outgoing track that is still fading
        // is cut first, so at most two dream tracks play at once.
        if (--nextMusicTransition <= 0) {
            if (outgoingMusic != null) {
                outgoingMusic.stopImmediately();
                minecraft.getSoundManager().stop(outgoingMusic);
            }
            outgoingMusic = primaryMusic;
            outgoingMusic.fadeOut(300 + RANDOM.nextInt(181));
            startNewMusic();
        }
    }

    public static void onPlaySound(PlaySoundEvent event) {
        if (!active) return;
        SoundInstance sound = event.getSound();
        // Instances of DreamProcessedSound, such as DreamEchoSound, pass untouched, so an echo
        // never spawns further echoes.
        if (sound == null || sound instanceof DreamProcessedSound) return;

        if (sound.getSource() == SoundSource.MUSIC) {
            // Setting the sound to null cancels any other MUSIC-source sound while active,
            // including during waking.
            event.setSound(null);
            return;
        }
        if (waking || !isWorldSound(sound)) return;
        maybeScheduleDirectionalEcho(sound);
    }

    /**
     * Runs on every channel start, whether active or not; applyToChannel decides whether anything
     * changes.
     */
    public static void onSoundSource(PlaySoundSourceEvent event) {
        applyToChannel(event.getSound(), event.getChannel());
    }

    public static void onStreamingSource(PlayStreamingSourceEvent event) {
        applyToChannel(event.getSound(), event.getChannel());
    }

    /**
     * Clears the track references so that tick() starts fresh music after a 40-call delay instead
     * of checking stale instances.
     */
    public static void onSoundEngineLoad(SoundEngineLoadEvent event) {
        DreamOpenALEffects.resetForNewEngine();
        if (active) {
            primaryMusic = null;
            outgoingMusic = null;
            musicStartDelay = 40;
        }
    }

    public static boolean ownsDreamMusic() {
        return active;
    }

    public static boolean shouldAnimateMobPitch() {
        return active && !waking;
    }

    /**
     * A DreamProcessedSound supplies its own profile, even when inactive or waking. Other world
     * sounds get PROFILE_WORLD only during an active, non-waking dream. Everything else is left
     * unchanged and untracked.
     */
    private static void applyToChannel(SoundInstance sound, Channel channel) {
        int profile;
        if (sound instanceof DreamProcessedSound processed) {
            profile = processed.lucidDreams$effectProfile();
        } else if (active && !waking && isWorldSound(sound)) {
            profile = DreamOpenALEffects.PROFILE_WORLD;
            if (!sound.isLooping()) {
                // The variation spans 0.86 to 1.14. For example, pitch 1.9 times 1.14 gives 2.166,
                // which is clamped to 2.0. Looping sounds keep their pitch.
                float variation = 0.86f + ThreadLocalRandom.current().nextFloat() * 0.28f;
                channel.setPitch(Mth.clamp(sound.getPitch() * variation, 0.5f, 2.0f));
            }
        } else {
            return;
        }

        ((DreamChannelEffects) channel).lucidDreams$applyEffects(profile);
        // Hostile and neutral sounds get a wobble: speed 0.22 to 0.40, depth 0.055 to 0.10,
        // random start phase.
        if (isMobSound(sound)) {
            ((DreamChannelEffects) channel).lucidDreams$startPitchMotion(
                    sound.getPitch(),
                    0.22f + ThreadLocalRandom.current().nextFloat() * 0.18f,
                    0.055f + ThreadLocalRandom.current().nextFloat() * 0.045f,
                    ThreadLocalRandom.current().nextFloat() * Mth.TWO_PI);
        }
        // Stored under the current tick, which lets purgeFinishedSounds apply its grace period and
        // lets deactivate stop treated loops. Re-treating the same instance refreshes the tick.
        TREATED_SOUNDS.put(sound, tick);
    }

    private static boolean isWorldSound(SoundInstance sound) {
        SoundSource source = sound.getSource();
        // Every source except MASTER, MUSIC, UI and VOICE counts as a world sound.
        return source != SoundSource.MASTER
                && source != SoundSource.MUSIC
                && source != SoundSource.UI
                && source != SoundSource.VOICE;
    }

    private static boolean isMobSound(SoundInstance sound) {
        SoundSource source = sound.getSource();
        return source == SoundSource.HOSTILE || source == SoundSource.NEUTRAL;
    }

    private static void maybeScheduleDirectionalEcho(SoundInstance original) {
        // Skips loops, listener-relative sounds, non-attenuated sounds and records. About 6% of
        // the remaining sounds are also skipped at random (nextFloat() > 0.94), and every sound is
        // skipped while the budget is full.
        if (original.isLooping()
                || original.isRelative()
                || original.getSource() == SoundSource.RECORDS
                || original.getAttenuation() == SoundInstance.Attenuation.NONE
                || RANDOM.nextFloat() > 0.94f
                || RECENT_ECHO_TICKS.size() >= MAX_RECENT_ECHOES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // 78% of bursts get three echoes and the rest get two. The loop also stops early once the
        // budget fills; with 35 entries, for example, only one echo is added.
        int echoCount = RANDOM.nextFloat() < 0.78f ? 3 : 2;
        for (int index = 0; index < echoCount && RECENT_ECHO_TICKS.size() < MAX_RECENT_ECHOES; index++) {
            DreamEchoSound echo = new DreamEchoSound(
                    original,
                    original.getX(),
                    original.getY(),
                    original.getZ(),
                    0.52f + RANDOM.nextFloat() * 0.30f,
                    0.88f + RANDOM.nextFloat() * 0.24f);
            // The delay for echo index i is 2 + 4i plus 0 to 5, so three echoes fall in 2–7, 6–11
            // and 10–15 ticks and stay in order.
            minecraft.getSoundManager().playDelayed(echo, 2 + index * 4 + RANDOM.nextInt(6));
            // Tracked at scheduling time, before any channel exists, so deactivate can find it.
            TREATED_SOUNDS.put(echo, tick);
            RECENT_ECHO_TICKS.addLast(tick);
        }
    }

    private static void startNewMusic() {
        if (DREAM_MUSIC.isEmpty()) return;
        int index;
        // Redraws until the index differs from the last pick, so the same track never plays twice
        // in a row when the list has more than one entry.
        do {
            index = RANDOM.nextInt(DREAM_MUSIC.size());
        } while (DREAM_MUSIC.size() > 1 && index == lastMusicIndex);
        lastMusicIndex = index;

        // The style picks the effect profile and a matching pitch band: veiled 0.88–0.96, floating
        // 1.04–1.12, distant 0.82–0.92.
        int style = RANDOM.nextInt(3);
        int profile;
        if (style == 0) profile = DreamOpenALEffects.PROFILE_MUSIC_VEILED;
        else if (style == 1) profile = DreamOpenALEffects.PROFILE_MUSIC_FLOATING;
        else profile = DreamOpenALEffects.PROFILE_MUSIC_DISTANT;

        float pitch = switch (style) {
            case 0 -> 0.88f + RANDOM.nextFloat() * 0.08f;
            case 1 -> 1.04f + RANDOM.nextFloat() * 0.08f;
            default -> 0.82f + RANDOM.nextFloat() * 0.10f;
        };
        // Volume ranges from 0.58 to 0.78, and the start offset from 18 to 120 seconds.
        float volume = 0.58f + RANDOM.nextFloat() * 0.20f;
        int startOffsetSeconds = 18 + RANDOM.nextInt(103);
        primaryMusic = new DreamMusicSound(
                DREAM_MUSIC.get(index).value(), pitch, volume, profile, startOffsetSeconds, RANDOM);

        Minecraft.getInstance().getSoundManager().play(primaryMusic);
        // The next rotation comes after 400 to 900 further tick() calls.
        nextMusicTransition = 400 + RANDOM.nextInt(501);
    }

    private static void purgeFinishedSounds() {
        Minecraft minecraft = Minecraft.getInstance();
        synchronized (TREATED_SOUNDS) {
            TREATED_SOUNDS.entrySet().removeIf(entry ->
                    tick - entry.getValue() > 30 && !minecraft.getSoundManager().isActive(entry.getKey()));
        }
    }

    private static void purgeEchoBudget() {
        // Drops echoes older than 70 ticks. At tick 200, for example, an entry from tick 129
        // (difference 71) is removed, while one from tick 130 stays.
        while (!RECENT_ECHO_TICKS.isEmpty() && tick - RECENT_ECHO_TICKS.peekFirst() > ECHO_BUDGET_WINDOW_TICKS) {
            RECENT_ECHO_TICKS.removeFirst();
        }
    }
}
