// Stand-in for Minecraft's EquipmentSlot (host class): the equipment slots and their kinds.
package net.minecraft.world.entity;

import java.util.List;

/**
 * Slots keep only their type; Minecraft's also keep indices and names.
 */
public enum EquipmentSlot {
    MAINHAND(Type.HAND),
    OFFHAND(Type.HAND),
    FEET(Type.HUMANOID_ARMOR),
    LEGS(Type.HUMANOID_ARMOR),
    CHEST(Type.HUMANOID_ARMOR),
    HEAD(Type.HUMANOID_ARMOR),
    BODY(Type.ANIMAL_ARMOR),
    SADDLE(Type.SADDLE);

    public static final List<EquipmentSlot> VALUES = List.of(values());
    private final Type type;

    EquipmentSlot(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        HAND,
        HUMANOID_ARMOR,
        ANIMAL_ARMOR,
        SADDLE
    }
}
