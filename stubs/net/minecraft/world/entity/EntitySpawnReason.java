// Stand-in for Minecraft's EntitySpawnReason (host class): why an entity is created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    TRIGGERED, COMMAND, NATURAL
}
