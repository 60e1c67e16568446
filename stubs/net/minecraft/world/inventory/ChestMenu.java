// Stand-in for Minecraft's ChestMenu (host class): the menu of an opened chest.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
}
