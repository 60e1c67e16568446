// Stand-in for Forge's EntityTravelToDimensionEvent (host class): an entity about to change level; cancellable.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityTravelToDimensionEvent {
    public static final EventBus<EntityTravelToDimensionEvent> BUS = EventBus.create();
    private final Entity entity;
    private final Level dimension;

    public EntityTravelToDimensionEvent(Entity entity, Level dimension) {
        this.entity = entity;
        this.dimension = dimension;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getDimension() {
        return dimension;
    }
}
