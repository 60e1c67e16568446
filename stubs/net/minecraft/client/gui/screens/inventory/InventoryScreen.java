// Stand-in for Minecraft's InventoryScreen (host class): the player's own inventory, a container screen.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends AbstractContainerScreen {
}
