/*
 * Draws the local player's own avatar as a translucent tinted ghost while ClientDreams reports
 * dream visuals. getRenderType and getModelTint are both intercepted on entry and share one test.
 * As a result, the translucent render type and the tint are applied together or not at all. Any
 * other entity, or any frame outside dream visuals, falls through to the normal renderer.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.ClientDreams;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
abstract class LivingEntityRendererMixin {
	/**
	 * ARGB tint whose alpha byte is 0x99, or 153 of 255, so the body stays partly see-through.
	 */
	private static final int DREAM_BODY_TINT = 0x99DCEAFF;

	@Shadow
	public abstract Identifier getTextureLocation(LivingEntityRenderState state);

	@Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true)
	private void lucidDreams$useTranslucentGhostRenderType(
			LivingEntityRenderState state, boolean bodyVisible, boolean translucent, boolean glowing,
			CallbackInfoReturnable<RenderType> callback) {
		if (lucidDreams$isLocalDreamAvatar(state)) {
			// A translucent render type is needed for the tint's alpha to blend; the texture is
			// still the entity's own.
			callback.setReturnValue(RenderTypes.entityTranslucentCullItemTarget(this.getTextureLocation(state)));
		}
	}

	@Inject(method = "getModelTint", at = @At("HEAD"), cancellable = true)
	private void lucidDreams$makeGhostMostlyVisible(
			LivingEntityRenderState state, CallbackInfoReturnable<Integer> callback) {
		if (lucidDreams$isLocalDreamAvatar(state)) {
			callback.setReturnValue(DREAM_BODY_TINT);
		}
	}

	/**
	 * The match is by entity id against Minecraft.getInstance().player, so other players' avatars
	 * are never ghosted, and it is false when no local player exists.
	 */
	private static boolean lucidDreams$isLocalDreamAvatar(LivingEntityRenderState state) {
		Minecraft minecraft = Minecraft.getInstance();
		return ClientDreams.isDreamingVisual()
				&& minecraft.player != null
				&& state instanceof AvatarRenderState avatar
				&& avatar.id == minecraft.player.getId();
	}
}
