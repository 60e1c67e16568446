/*
 * Makes a player that DreamManager reports as dreaming skip Player.touch entirely, so no touch
 * handling runs against the given entity while it dreams.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.DreamManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
abstract class PlayerDreamMixin {
    @Inject(method = "touch", at = @At("HEAD"), cancellable = true)
    private void lucidDreams$ignoreEntityTouch(Entity entity, CallbackInfo callback) {
        Player player = (Player) (Object) this;
        if (DreamManager.isDreaming(player)) {
            callback.cancel();
        }
    }
}
