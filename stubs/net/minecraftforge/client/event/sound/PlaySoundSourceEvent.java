// Stand-in for Forge's PlaySoundSourceEvent (host class): posted when a non-streamed sound gets its channel.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record PlaySoundSourceEvent(SoundInstance sound, Channel channel) {
    public static final EventBus<PlaySoundSourceEvent> BUS = EventBus.create();

    public SoundInstance getSound() {
        return sound;
    }

    public Channel getChannel() {
        return channel;
    }
}
