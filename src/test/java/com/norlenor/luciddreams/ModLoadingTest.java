/*
 * Checks what loading the mod has left in place for every test: the client dist, the wake key
 * added when RegisterKeyMappingsEvent is posted to fresh Options, and applied mixins. Mixins are
 * checked in two ways: GameRenderer and Channel must implement the mod's interfaces, and each
 * listed target class must declare a method whose name contains lucidDreams$.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.audio.Channel;
import com.norlenor.luciddreams.mixin.GameRendererAccessor;

import java.util.Arrays;

import net.minecraft.client.Options;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loaderRegistersListenersAndAppliesEveryMixin() {
        assertEquals(Dist.CLIENT, FMLEnvironment.dist);
        Options options = new Options();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(options));
        assertTrue(options.keyMappings.stream().anyMatch(key -> key.getName().equals("key.luciddreams.wake")));

        assertTrue(GameRendererAccessor.class.isAssignableFrom(GameRenderer.class));
        assertTrue(DreamChannelEffects.class.isAssignableFrom(Channel.class));
        for (Class<?> target : new Class<?>[] {LivingEntity.class, Player.class, NearestAttackableTargetGoal.class,
                ItemInHandRenderer.class, LivingEntityRenderer.class, Channel.class}) {
            // The failure message names the target class that has no method with that name.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains("lucidDreams$")),
                    target + " has no mixin handler");
        }
    }
}
