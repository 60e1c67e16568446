// Stand-in for Minecraft's Goal (host class): one thing a mob may decide to do.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public abstract class Goal {
    public abstract boolean canUse();

    public void start() {
    }

    protected static ServerLevel getServerLevel(Entity entity) {
        return (ServerLevel) entity.level();
    }
}
