// Stand-in for Minecraft's EntityTypes (host class): the entity kinds the mod creates.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.Mannequin;

public final class EntityTypes {
    public static final EntityType<Mannequin> MANNEQUIN = new EntityType<>(Mannequin::new);

    private EntityTypes() {
    }
}
