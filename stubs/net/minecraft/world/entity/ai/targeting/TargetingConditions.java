// Stand-in for Minecraft's TargetingConditions (host class): who a mob may target, and how far.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record TargetingConditions(double range) {
    public static TargetingConditions forCombat() {
        return new TargetingConditions(-1.0);
    }

    public TargetingConditions range(double range) {
        return new TargetingConditions(range);
    }

    /** A living target other than the attacker, within range; creative and spectator players are never targets. */
    public boolean test(Level level, LivingEntity attacker, LivingEntity target) {
        if (target == attacker || !target.isAlive()) return false;
        if (target instanceof Player player && (player.isCreative() || player.isSpectator())) return false;
        return range < 0.0 || attacker == null || attacker.distanceToSqr(target) <= range * range;
    }
}
