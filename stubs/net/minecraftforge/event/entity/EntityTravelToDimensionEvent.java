// Stand-in for Forge's EntityTravelToDimensionEvent (host class): an entity about to change level; cancellable.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityTravelToDimensionEvent {
    public static final EventBus<EntityTravelToDimensionEvent> BUS = EventBus.create();
    private final Entity entity;

    public EntityTravelToDimensionEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
