// Stand-in for Minecraft's AbstractContainerScreen (host class): the base of screens that show a container's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public abstract class AbstractContainerScreen extends Screen {
}
