// Stand-in for Minecraft's NearestAttackableTargetGoal (host class): targets the nearest entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee, false);
        this.targetType = targetType;
        // mustSee is ignored here; Minecraft then also needs line of sight.
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance());
    }

    /**
     * Searches on every call; Minecraft's default searches on about one call in ten.
     */
    @Override
    public boolean canUse() {
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        ServerLevel level = getServerLevel(mob);
        double range = getFollowDistance();
        if (targetType == Player.class || targetType == ServerPlayer.class) {
            target = level.getNearestPlayer(targetConditions.range(range), mob, mob.getX(), mob.getEyeY(), mob.getZ());
        } else {
            target = level.getNearestEntity(level.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                    entity -> true), targetConditions.range(range), mob, mob.getX(), mob.getEyeY(), mob.getZ());
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }
}
