// Stand-in for Minecraft's SoundManager (host class): owns the OpenAL device; plays, delays, ticks and stops sounds.
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEngineLoadEvent;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

/**
 * Runs OpenAL directly and plays only silence: unlike Minecraft, no real files load, one-shots
 * share a silent mono buffer, and streamed sounds read silent PCM from SoundBufferLibrary.
 */
public class SoundManager {
    /** How long a non-streamed sound plays; its silent buffer is as long. */
    public static final int ONE_SHOT_TICKS = 40;
    private final SoundBufferLibrary library = new SoundBufferLibrary();
    private final Map<SoundInstance, Playing> live = new IdentityHashMap<>();
    private final Map<SoundInstance, Integer> delayed = new IdentityHashMap<>();
    private long device;
    private long context;
    private int oneShotBuffer;
    private int tickCount;

    /** Opens the OpenAL device and context, then posts SoundEngineLoadEvent. */
    public SoundManager() {
        open();
    }

    /** Stops every sound, closes the engine and opens it again (posting SoundEngineLoadEvent). */
    public void reload() {
        close();
        open();
    }

    /** Stops every sound and closes the OpenAL context and device. */
    public void close() {
        if (device == 0) return;
        stopAll();
        AL10.alDeleteBuffers(oneShotBuffer);
        ALC10.alcMakeContextCurrent(0);
        ALC10.alcDestroyContext(context);
        ALC10.alcCloseDevice(device);
        device = 0;
    }

    private void open() {
        device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0) throw new IllegalStateException("No OpenAL device could be opened");
        context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        // No AL call may come before the capabilities exist.
        AL.createCapabilities(ALC.createCapabilities(device));
        AL10.alDistanceModel(AL11.AL_LINEAR_DISTANCE);
        oneShotBuffer = AL10.alGenBuffers();
        ByteBuffer silence = ByteBuffer.allocateDirect(ONE_SHOT_TICKS * 44100 / 20 * 2);
        AL10.alBufferData(oneShotBuffer, AL10.AL_FORMAT_MONO16, silence, 44100);
        SoundEngineLoadEvent.BUS.post(new SoundEngineLoadEvent(this));
    }

    /** The event's one sound file, named after it; music and records stream. */
    public WeighedSoundEvents getSoundEvent(Identifier event) {
        // Never null here; Minecraft returns null for an event absent from sounds.json, and an
        // event there may list several weighted files.
        return new WeighedSoundEvents(event, List.of(new Sound(event, event.getPath().startsWith("music"))));
    }

    /** Plays now, or after the sound's own delay. */
    public void play(SoundInstance sound) {
        if (sound.getDelay() > 0) playDelayed(sound, sound.getDelay());
        else start(sound);
    }

    public void playDelayed(SoundInstance sound, int ticks) {
        delayed.put(sound, tickCount + ticks);
    }

    /** One client tick: starts due sounds, ticks tickable ones, feeds streams, ends finished ones. */
    public void tick() {
        tickCount++;
        List<SoundInstance> due = new ArrayList<>();
        delayed.entrySet().removeIf(entry -> entry.getValue() <= tickCount && due.add(entry.getKey()));
        due.forEach(this::start);
        for (SoundInstance sound : List.copyOf(live.keySet())) {
            Playing playing = live.get(sound);
            if (playing == null) continue;
            Channel channel = playing.channel();
            boolean stopped = false;
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                stopped = tickable.isStopped();
                if (!stopped) applySettings(sound, channel);
            }
            channel.updateStream();
            if (stopped || (playing.endTick() < 0 ? channel.stopped() : tickCount >= playing.endTick())) stop(sound);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return live.containsKey(sound) || delayed.containsKey(sound);
    }

    public void stop(SoundInstance sound) {
        delayed.remove(sound);
        Playing playing = live.remove(sound);
        if (playing != null) playing.channel().destroy();
    }

    /** Stops playing and delayed sounds with this event id (null: any) in this source (null: any). */
    public void stop(Identifier id, SoundSource source) {
        Predicate<SoundInstance> match = sound -> (source == null || sound.getSource() == source)
                && (id == null || id.equals(sound.getIdentifier()));
        delayed.keySet().removeIf(match);
        List.copyOf(live.keySet()).stream().filter(match).forEach(this::stop);
    }

    public void stopAll() {
        delayed.clear();
        List.copyOf(live.keySet()).forEach(this::stop);
    }

    /** The channel of a playing sound, or null. */
    public Channel getChannel(SoundInstance sound) {
        Playing playing = live.get(sound);
        return playing == null ? null : playing.channel();
    }

    public List<SoundInstance> getPlayingSounds() {
        return List.copyOf(live.keySet());
    }

    private void start(SoundInstance requested) {
        PlaySoundEvent event = new PlaySoundEvent(requested);
        PlaySoundEvent.BUS.post(event);
        SoundInstance sound = event.getSound();
        if (sound == null || live.containsKey(sound) || !sound.canPlaySound() || sound.resolve(this) == null) return;
        Sound file = sound.getSound();
        if (file == null || sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        boolean streamed = file.stream() || sound.getSource() == SoundSource.MUSIC;
        Channel channel = new Channel();
        applySettings(sound, channel);
        channel.setLooping(sound.isLooping() && !streamed);
        channel.setRelative(sound.isRelative());
        boolean linear = sound.getAttenuation() == SoundInstance.Attenuation.LINEAR;
        if (linear) channel.linearAttenuation(Math.max(sound.getVolume(), 1.0F) * 16.0F);
        else channel.disableAttenuation();
        if (streamed) {
            channel.attachBufferStream(sound.getStream(library, file, sound.isLooping()).join());
            PlayStreamingSourceEvent.BUS.post(new PlayStreamingSourceEvent(sound, channel));
        } else {
            channel.attachStaticBuffer(oneShotBuffer);
            PlaySoundSourceEvent.BUS.post(new PlaySoundSourceEvent(sound, channel));
        }
        channel.play();
        // One-shots end on a tick count, not when their audio runs out as in Minecraft.
        live.put(sound, new Playing(channel, streamed || sound.isLooping() ? -1 : tickCount + ONE_SHOT_TICKS));
    }

    private static void applySettings(SoundInstance sound, Channel channel) {
        // Volume ignores the player's per-source volume settings, which Minecraft multiplies in
        // before clamping.
        channel.setVolume(Mth.clamp(sound.getVolume(), 0.0F, 1.0F));
        channel.setPitch(Mth.clamp(sound.getPitch(), 0.5F, 2.0F));
        channel.setSelfPosition(sound.getX(), sound.getY(), sound.getZ());
    }

    /** endTick -1: ends only when stopped or when its stream has played out. */
    private record Playing(Channel channel, int endTick) {
    }
}
