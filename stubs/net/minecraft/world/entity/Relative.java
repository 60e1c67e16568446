// Stand-in for Minecraft's Relative (host class): teleport components taken as relative.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
