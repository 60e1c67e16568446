/*
 * Lets mob goals that hunt players also target sleeping dream bodies, which are Mannequin entities
 * accepted by DreamManager.isSleepingDreamBody. After findTarget picks its usual target, this
 * searches within the goal's follow distance for the nearest such body that passes the goal's
 * targeting conditions. That body replaces the chosen target when none was found or when the body
 * is closer.
 */
package com.norlenor.luciddreams.mixin;

import com.norlenor.luciddreams.DreamManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NearestAttackableTargetGoal.class)
abstract class NearestAttackableTargetGoalMixin<T extends LivingEntity> extends TargetGoal {
	@Shadow
	@Final
	protected Class<T> targetType;

	@Shadow
	protected @Nullable LivingEntity target;

	@Shadow
	@Final
	protected TargetingConditions targetConditions;

	protected NearestAttackableTargetGoalMixin(Mob mob, boolean mustSee, boolean mustReach) {
		super(mob, mustSee, mustReach);
	}

	@Inject(method = "findTarget", at = @At("TAIL"))
	private void lucidDreams$includeSleepingBodies(CallbackInfo callback) {
		// The check compares exact classes, so a goal typed for LivingEntity or another player
		// subclass is left alone.
		if (this.targetType != Player.class && this.targetType != ServerPlayer.class) {
			return;
		}

		// The box grows by the follow distance on each axis, and the range-limited conditions then
		// drop bodies in the box corners beyond that distance.
		double followDistance = this.getFollowDistance();
		ServerLevel level = getServerLevel(this.mob);
		LivingEntity sleepingBody = level.getNearestEntity(
				level.getEntitiesOfClass(
						Mannequin.class,
						this.mob.getBoundingBox().inflate(followDistance, followDistance, followDistance),
						DreamManager::isSleepingDreamBody),
				this.targetConditions.range(followDistance),
				this.mob,
				this.mob.getX(),
				this.mob.getEyeY(),
				this.mob.getZ());
		// Squared distances keep the order without square roots; on a tie the original target
		// stays.
		if (sleepingBody != null && (this.target == null || this.mob.distanceToSqr(sleepingBody) < this.mob.distanceToSqr(this.target))) {
			this.target = sleepingBody;
		}
	}
}
