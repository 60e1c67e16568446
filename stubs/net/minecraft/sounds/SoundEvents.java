// Stand-in for Minecraft's SoundEvents (host class): the music events the mod names and one mob sound.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> MUSIC_GAME = music("music.game");
    public static final Holder<SoundEvent> MUSIC_CREATIVE = music("music.creative");
    public static final Holder<SoundEvent> MUSIC_BIOME_FOREST = music("music.overworld.forest");
    public static final Holder<SoundEvent> MUSIC_BIOME_LUSH_CAVES = music("music.overworld.lush_caves");
    public static final Holder<SoundEvent> MUSIC_BIOME_MEADOW = music("music.overworld.meadow");
    public static final Holder<SoundEvent> MUSIC_BIOME_CHERRY_GROVE = music("music.overworld.cherry_grove");
    public static final Holder<SoundEvent> MUSIC_BIOME_OLD_GROWTH_TAIGA = music("music.overworld.old_growth_taiga");
    public static final Holder<SoundEvent> MUSIC_BIOME_DRIPSTONE_CAVES = music("music.overworld.dripstone_caves");
    public static final Holder<SoundEvent> MUSIC_BIOME_SWAMP = music("music.overworld.swamp");
    public static final Holder<SoundEvent> MUSIC_BIOME_SNOWY_SLOPES = music("music.overworld.snowy_slopes");
    public static final Holder<SoundEvent> MUSIC_UNDER_WATER = music("music.under_water");
    public static final SoundEvent ZOMBIE_AMBIENT = event("entity.zombie.ambient");

    private SoundEvents() {
    }

    private static SoundEvent event(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }

    private static Holder<SoundEvent> music(String path) {
        // Music events are direct holders here, not registered references as in Minecraft, so they
        // carry no registry key.
        return Holder.direct(event(path));
    }
}
