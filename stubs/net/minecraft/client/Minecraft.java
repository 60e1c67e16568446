// Stand-in for Minecraft's Minecraft (host class): the client singleton, its state and the client tick.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options;
    public final Font font;
    public final GameRenderer gameRenderer;
    public final ForgeLayeredDraw guiLayers;
    private final SoundManager soundManager;
    private final MusicManager musicManager;

    /** Starts the client, then posts RegisterKeyMappingsEvent and (building the GUI) AddGuiOverlayLayersEvent once. */
    private Minecraft() {
        instance = this;
        options = new Options();
        font = new Font();
        gameRenderer = new GameRenderer(this);
        soundManager = new SoundManager();
        musicManager = new MusicManager(soundManager);
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(options));
        guiLayers = ForgeLayeredDraw.vanilla();
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(guiLayers));
    }

    /** The client, created on first use: after the mods, so their listeners hear the start-up events. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    /** Opens a screen (null closes it) unless a ScreenEvent.Opening listener refuses it. */
    public void setScreen(Screen newScreen) {
        if (newScreen != null && ScreenEvent.Opening.BUS.post(new ScreenEvent.Opening(newScreen))) {
            return;
        }
        screen = newScreen;
    }

    /** One client tick: client-bound messages, the local player, ClientTickEvent.Post, then sounds. */
    public void tick() {
        Connection.handleClientbound();
        if (player != null) {
            player.tick();
        }
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        getSoundManager().tick();
    }
}
