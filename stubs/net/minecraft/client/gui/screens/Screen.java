// Stand-in for Minecraft's Screen (host class): a menu the client can show.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
