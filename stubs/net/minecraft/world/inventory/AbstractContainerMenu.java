// Stand-in for Minecraft's AbstractContainerMenu (host class): an open container's menu.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
