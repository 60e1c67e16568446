// Stand-in for Minecraft's Pose (host class): an entity's pose.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, SPECTATOR
}
