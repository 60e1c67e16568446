// Stand-in for Minecraft's PauseScreen (host class): the game menu, a screen that holds no container.
package net.minecraft.client.gui.screens;

public class PauseScreen extends Screen {
}
