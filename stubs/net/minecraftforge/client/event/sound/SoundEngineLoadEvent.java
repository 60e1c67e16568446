// Stand-in for Forge's SoundEngineLoadEvent (host class): posted each time the sound engine has opened.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record SoundEngineLoadEvent(SoundManager manager) {
    public static final EventBus<SoundEngineLoadEvent> BUS = EventBus.create();
}
