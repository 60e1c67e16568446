/*
 * Gives the audio engine's Channel an OpenAL effect hook and an optional pitch wobble for its
 * source. lucidDreams$applyEffects passes the channel's source id and a profile number to
 * DreamOpenALEffects. lucidDreams$startPitchMotion arms the wobble and resets its age. Each later
 * updateStream call then advances the age by one and writes a new clamped pitch. Once DreamAudio
 * stops allowing mob pitch animation, the base pitch is restored and the wobble is disarmed.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.DreamAudio;
import com.norlenor.luciddreams.DreamChannelEffects;
import com.norlenor.luciddreams.DreamOpenALEffects;
import com.mojang.blaze3d.audio.Channel;

import net.minecraft.util.Mth;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Channel.class)
abstract class ChannelMixin implements DreamChannelEffects {
	@Shadow
	@Final
	private int source;

	/**
	 * Only lucidDreams$startPitchMotion sets this, and it is cleared when animation is disallowed,
	 * so the other lucidDreams$pitch fields matter only while it is true.
	 */
	@Unique
	private boolean lucidDreams$pitchMotion;

	@Unique
	private float lucidDreams$basePitch;

	@Unique
	private float lucidDreams$pitchDepth;

	@Unique
	private float lucidDreams$pitchSpeed;

	@Unique
	private float lucidDreams$pitchPhase;

	@Unique
	private int lucidDreams$pitchAge;

	@Override
	public void lucidDreams$applyEffects(int profile) {
		DreamOpenALEffects.apply(this.source, profile);
	}

	@Override
	public void lucidDreams$startPitchMotion(float basePitch, float speed, float depth, float phase) {
		this.lucidDreams$pitchMotion = true;
		this.lucidDreams$basePitch = basePitch;
		this.lucidDreams$pitchDepth = depth;
		this.lucidDreams$pitchSpeed = speed;
		this.lucidDreams$pitchPhase = phase;
		this.lucidDreams$pitchAge = 0;
	}

	@Inject(method = "updateStream", at = @At("HEAD"))
	private void lucidDreams$animateMobPitch(CallbackInfo callback) {
		if (!this.lucidDreams$pitchMotion) {
			return;
		}
		if (!DreamAudio.shouldAnimateMobPitch()) {
			// Writing the base pitch back keeps the source from staying at whatever wobbled pitch
			// was last set.
			AL10.alSourcef(this.source, AL10.AL_PITCH, this.lucidDreams$basePitch);
			this.lucidDreams$pitchMotion = false;
			return;
		}

		this.lucidDreams$pitchAge++;
		// The age counts updateStream calls, so speed is in radians per call; the second wave runs
		// at 0.37 of that rate with a shifted phase, so the two rarely line up.
		float wave = Mth.sin(this.lucidDreams$pitchPhase + this.lucidDreams$pitchAge * this.lucidDreams$pitchSpeed);
		float secondaryWave = Mth.sin(this.lucidDreams$pitchPhase * 0.57F
				+ this.lucidDreams$pitchAge * this.lucidDreams$pitchSpeed * 0.37F);
		// With base 1.0, depth 0.1, wave 1 and secondaryWave 1, pitch is 1.0 × (1 + 0.1 + 0.035) =
		// 1.135.
		float pitch = this.lucidDreams$basePitch
				* (1.0F + wave * this.lucidDreams$pitchDepth + secondaryWave * this.lucidDreams$pitchDepth * 0.35F);
		AL10.alSourcef(this.source, AL10.AL_PITCH, Mth.clamp(pitch, 0.5F, 2.0F));
	}
}
