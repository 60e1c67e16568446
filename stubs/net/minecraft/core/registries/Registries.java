// Stand-in for Minecraft's Registries (host class): the registry keys the mod looks up.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;

public final class Registries {
    public static final ResourceKey<Registry<WorldClock>> WORLD_CLOCK =
            new ResourceKey<>(Identifier.parse("root"), Identifier.parse("world_clock"));

    private Registries() {
    }
}
