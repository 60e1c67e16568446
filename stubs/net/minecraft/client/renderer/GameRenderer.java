// Stand-in for Minecraft's GameRenderer (host class): holds the post effect and renders a frame, recording what it drew.
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.client.event.ViewportEvent;
import org.slf4j.Logger;

public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Minecraft minecraft;
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    public final AvatarRenderer avatarRenderer = new AvatarRenderer();
    /** The window's GUI size and the sky's fog colour: the host's own inputs to a frame. */
    public int guiWidth = 320;
    public int guiHeight = 240;
    public float skyFogRed = 0.62F;
    public float skyFogGreen = 0.76F;
    public float skyFogBlue = 1.0F;
    private Identifier postEffect;
    private Frame lastFrame;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Identifier currentPostEffect() {
        return postEffect;
    }

    public void clearPostEffect() {
        postEffect = null;
    }

    /** Loads assets/NS/post_effect/PATH.json, which needs passes; if it is missing or malformed, logs it and sets none. */
    private void setPostEffect(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/post_effect/" + id.getPath() + ".json";
        try (InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("not found: " + path);
            }
            if (new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("passes").size() == 0) {
                throw new IOException("no passes in " + path);
            }
            postEffect = id;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to load post effect {}", id, e);
            postEffect = null;
        }
    }

    /** Renders a frame: with a player and level, camera, fog, avatars and hand; then the GUI. Returns and keeps it. */
    public Frame render(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        Player player = minecraft.player;
        ViewportEvent.ComputeCameraAngles camera = null;
        ViewportEvent.ComputeFogColor fogColor = null;
        FogData fog = null;
        boolean fogChanged = false;
        List<LivingEntityRenderer.Submitted> avatars = new ArrayList<>();
        ItemInHandRenderer.Submitted hand = null;
        if (player != null && minecraft.level != null) {
            camera = new ViewportEvent.ComputeCameraAngles(player.getYRot(), player.getXRot(), 0.0F);
            ViewportEvent.ComputeCameraAngles.BUS.post(camera);

            ViewportEvent.RenderFog renderFog = new ViewportEvent.RenderFog(hostFog());
            fogChanged = ViewportEvent.RenderFog.BUS.post(renderFog);
            fog = fogChanged ? renderFog.getData() : hostFog();
            if (fogChanged) {
                fog.environmentalStart = renderFog.getNearPlaneDistance();
                fog.environmentalEnd = renderFog.getFarPlaneDistance();
            }
            fogColor = new ViewportEvent.ComputeFogColor(skyFogRed, skyFogGreen, skyFogBlue);
            ViewportEvent.ComputeFogColor.BUS.post(fogColor);

            for (Entity entity : minecraft.level.entitiesForRendering()) {
                // Every Player in the client level is submitted, the viewer included, where
                // Minecraft skips the camera entity in first person.
                if (entity instanceof Player avatar) {
                    AvatarRenderState state = avatarRenderer.createRenderState(avatar, partialTick);
                    PoseStack poseStack = new PoseStack();
                    poseStack.translate(state.x - player.getX(), state.y - player.getY(), state.z - player.getZ());
                    if (!RenderAvatarEvent.Pre.BUS.post(new RenderAvatarEvent.Pre(state, poseStack))) {
                        LivingEntityRenderer.Submitted drawn = avatarRenderer.submit(state, poseStack);
                        if (drawn != null) {
                            avatars.add(drawn);
                        }
                    }
                }
            }
            itemInHandRenderer.submitArmWithItem(player, partialTick, player.getItemBySlot(EquipmentSlot.MAINHAND));
            hand = itemInHandRenderer.last();
        }
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        minecraft.guiLayers.render(graphics, deltaTracker);
        lastFrame = new Frame(camera, fog, fogChanged, fogColor, List.copyOf(avatars), hand, postEffect, graphics,
                minecraft.guiLayers.rendered());
        return lastFrame;
    }

    /** Fog from the render distance: it thickens over the last chunk. */
    private FogData hostFog() {
        // Fog here depends only on render distance, so 12 chunks give 176 to 192 blocks, where
        // Minecraft's fog also reacts to things such as water and blindness.
        float distance = minecraft.options.renderDistance * 16.0F;
        FogData fog = new FogData();
        fog.environmentalStart = fog.renderDistanceStart = distance - 16.0F;
        fog.environmentalEnd = fog.renderDistanceEnd = fog.skyEnd = fog.cloudEnd = distance;
        return fog;
    }

    public Frame lastFrame() {
        return lastFrame;
    }

    /** A rendered frame; fog is the host's unless fogChanged (a RenderFog listener cancelled), then the listener's. */
    public record Frame(ViewportEvent.ComputeCameraAngles camera, FogData fog, boolean fogChanged,
            ViewportEvent.ComputeFogColor fogColor, List<LivingEntityRenderer.Submitted> avatars,
            ItemInHandRenderer.Submitted hand, Identifier postEffect, GuiGraphics gui, List<Identifier> guiLayers) {
    }
}
