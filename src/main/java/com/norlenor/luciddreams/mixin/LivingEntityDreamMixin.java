/*
 * Changes how a player that DreamManager reports as dreaming behaves as a living entity. Its
 * normal travel step is skipped on the client, and on either side it reports itself as neither
 * pushable nor pickable. All three hooks return at once for entities that are not players, so
 * other living entities keep vanilla behaviour.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.DreamManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
abstract class LivingEntityDreamMixin {
    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void lucidDreams$useSoftDreamFlight(Vec3 travelVector, CallbackInfo callback) {
        if (!((Object) this instanceof Player player)) {
            return;
        }
        // Only the client-side copy skips travel; the server-side player still runs the vanilla
        // movement code.
        if (player.level().isClientSide() && DreamManager.isDreaming(player)) {
            callback.cancel();
        }
    }

    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void lucidDreams$notPushable(CallbackInfoReturnable<Boolean> callback) {
        // Returning false here means collision pushing ignores the dreaming player.
        if ((Object) this instanceof Player player && DreamManager.isDreaming(player)) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void lucidDreams$notPickable(CallbackInfoReturnable<Boolean> callback) {
        // Returning false keeps ray picks, such as crosshair selection, from landing on the
        // dreaming player.
        if ((Object) this instanceof Player player && DreamManager.isDreaming(player)) {
            callback.setReturnValue(false);
        }
    }
}
