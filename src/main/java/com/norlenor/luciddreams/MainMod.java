/*
 * Mod entry point that connects the dream features to Forge when the mod is constructed. It
 * registers the network channel and then subscribes DreamManager methods to player tick, combat,
 * interaction, travel and server lifecycle events on every distribution. On a client it also
 * subscribes ClientDreams and DreamAudio to key, tick, fog, camera, overlay, avatar, screen and
 * sound events. It then installs the ClientDreams callbacks that DreamNetwork calls when dream
 * packets arrive.
 */
package com.norlenor.luciddreams;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEngineLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(MainMod.MOD_ID)
public final class MainMod {
    public static final String MOD_ID = "luciddreams";

    public MainMod() {
        // Runs on both sides so that the channel and its messages exist wherever the mod loads.
        DreamNetwork.register();
        TickEvent.PlayerTickEvent.Post.BUS.addListener(DreamManager::onPlayerTick);
        // These listeners receive attack, block, item, experience, mount and dimension-travel
        // events, and DreamManager decides inside each one what to cancel.
        LivingAttackEvent.BUS.addListener(DreamManager::onLivingAttack);
        AttackEntityEvent.BUS.addListener(DreamManager::cancelAttack);
        BlockEvent.BreakEvent.BUS.addListener(DreamManager::cancelBlockBreak);
        PlayerInteractEvent.LeftClickBlock.BUS.addListener(DreamManager::cancelLeftClickBlock);
        PlayerInteractEvent.RightClickBlock.BUS.addListener(DreamManager::cancelRightClickBlock);
        PlayerInteractEvent.RightClickItem.BUS.addListener(DreamManager::cancelRightClickItem);
        PlayerInteractEvent.EntityInteractSpecific.BUS.addListener(DreamManager::cancelEntityInteraction);
        ItemTossEvent.BUS.addListener(DreamManager::cancelItemToss);
        PlayerXpEvent.PickupXp.BUS.addListener(DreamManager::cancelXpPickup);
        EntityMountEvent.BUS.addListener(DreamManager::cancelMount);
        EntityTravelToDimensionEvent.BUS.addListener(DreamManager::cancelDimensionTravel);
        // Player login, logout, dimension change and server shutdown are passed to DreamManager.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(DreamManager::onPlayerLogin);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(DreamManager::onPlayerLogout);
        PlayerEvent.PlayerChangedDimensionEvent.BUS.addListener(DreamManager::onPlayerChangedDimension);
        ServerStoppingEvent.BUS.addListener(DreamManager::onServerStopping);

        // Client listeners are added only when running on a client, so a dedicated server never
        // reaches these client event classes or handlers.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            RegisterKeyMappingsEvent.BUS.addListener(ClientDreams::registerKey);
            TickEvent.ClientTickEvent.Post.BUS.addListener(ClientDreams::onClientTick);
            ViewportEvent.RenderFog.BUS.addListener(ClientDreams::onRenderFog);
            ViewportEvent.ComputeFogColor.BUS.addListener(ClientDreams::onFogColor);
            ViewportEvent.ComputeCameraAngles.BUS.addListener(ClientDreams::onCameraAngles);
            AddGuiOverlayLayersEvent.BUS.addListener(ClientDreams::addOverlay);
            RenderAvatarEvent.Pre.BUS.addListener(ClientDreams::onRenderAvatarPre);
            ScreenEvent.Opening.BUS.addListener(ClientDreams::onScreenOpening);
            // DreamAudio sees each sound when it is queued and again when its OpenAL source
            // starts, for both normal and streaming sources, and also when the sound engine loads.
            PlaySoundEvent.BUS.addListener(DreamAudio::onPlaySound);
            PlaySoundSourceEvent.BUS.addListener(DreamAudio::onSoundSource);
            PlayStreamingSourceEvent.BUS.addListener(DreamAudio::onStreamingSource);
            SoundEngineLoadEvent.BUS.addListener(DreamAudio::onSoundEngineLoad);
            // Replaces the no-op handlers in DreamNetwork so that clientbound dream packets reach
            // ClientDreams.
            DreamNetwork.setClientStateHandler(ClientDreams::setDreaming);
            DreamNetwork.setClientWakeHandler(ClientDreams::beginWakeTransition);
            DreamNetwork.setClientEntryCompleteHandler(ClientDreams::completeEntry);
        }
    }
}
