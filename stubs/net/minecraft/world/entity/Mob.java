// Stand-in for Minecraft's Mob (host class): a creature that picks targets with its target goals.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final List<TargetGoal> targetSelector = new ArrayList<>();
    private LivingEntity target;
    private double followRange = 16.0;

    protected Mob(Level level) {
        super(level);
        // Mobs start with no gravity here; in Minecraft they fall.
        setNoGravity(true);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public double getFollowRange() {
        return followRange;
    }

    public void setFollowRange(double followRange) {
        this.followRange = followRange;
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        if (level().isClientSide()) return;
        // Each usable goal starts every tick; Minecraft's goal selector also weighs priorities.
        for (TargetGoal goal : targetSelector) {
            if (goal.canUse()) goal.start();
        }
    }
}
