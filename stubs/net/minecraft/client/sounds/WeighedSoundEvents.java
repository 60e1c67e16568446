// Stand-in for Minecraft's WeighedSoundEvents (host class): the sound files an event can play.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public record WeighedSoundEvents(Identifier location, List<Sound> sounds) {
    public Sound getSound(RandomSource random) {
        return sounds.get(random.nextInt(sounds.size()));
    }
}
