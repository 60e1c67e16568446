// Stand-in for Minecraft's Zombie (host class): a hostile mob hunting the nearest player.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) {
        super(level);
        setFollowRange(35.0);
        targetSelector.add(new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
