// Stand-in for Forge's EntityMountEvent (host class): an entity mounting or dismounting another; cancellable.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Carries neither the entity being mounted nor the level, both of which Forge's event also gives.
 */
public final class EntityMountEvent {
    public static final EventBus<EntityMountEvent> BUS = EventBus.create();
    private final Entity mounting;
    private final boolean isMounting;

    public EntityMountEvent(Entity mounting, boolean isMounting) {
        this.mounting = mounting;
        this.isMounting = isMounting;
    }

    public Entity getEntityMounting() {
        return mounting;
    }

    public boolean isMounting() {
        return isMounting;
    }
}
