// Stand-in for Forge's AttackEntityEvent (host class): posted when a player attacks an entity; cancellable.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class AttackEntityEvent {
    public static final EventBus<AttackEntityEvent> BUS = EventBus.create();
    private final Player player;
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) {
        this.player = player;
        this.target = target;
    }

    public Player getEntity() {
        return player;
    }

    public Entity getTarget() {
        return target;
    }
}
