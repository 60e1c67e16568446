/*
 * Runs a client-side dream mode as a tick-driven state machine: setDreaming(true) starts an entry
 * phase that lifts the player, then free flight with inertial velocity, then a normal or emergency
 * wake, and finally a return fade after a normal wake. onClientTick advances whichever phase is
 * active, while the fog, camera-angle, overlay, screen and avatar handlers read the same static
 * fields to shape what is drawn. Blur post effects are swapped through a renderer accessor, and
 * the previous effect and smooth-camera setting are saved at dream start and restored at the end.
 * beginWakeTransition does nothing unless a dream is active and not already waking, and reset
 * clears all state whenever no player exists.
 */
package com.norlenor.luciddreams;

import com.norlenor.luciddreams.mixin.GameRendererAccessor;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;

import java.util.function.BooleanSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderAvatarEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;

public final class ClientDreams {
    /**
     * sleepFadeTicks climbs to this while the player sleeps outside a dream; at 70 the
     * smootherstep black overlay reaches full opacity.
     */
    private static final int SLEEP_FADE_TICKS = 70;
    private static final int ENTRY_TICKS = 64;
    /**
     * A normal wake fades to black over 96 ticks, while an emergency wake lasts 5 ticks, shakes
     * the camera and skips the black fade.
     */
    private static final int WAKE_TICKS = 96;
    private static final int EMERGENCY_WAKE_TICKS = 5;
    /**
     * After a normal wake ends, black alpha falls from 255 to 0 over 24 ticks while the blur steps
     * back toward clear.
     */
    private static final int RETURN_FADE_TICKS = 24;
    /**
     * Counted down only during free flight, so the wake prompt stays up for the first 60 flight
     * ticks after entry.
     */
    private static final int PROMPT_TICKS = 60;
    /**
     * Blocks risen during entry, added on top of any requested escape rise.
     */
    private static final double ENTRY_RISE = 2.6;
    /**
     * With input held, velocity grows by 0.022 per tick, so reaching the 1.35 cap takes about 62
     * ticks. With no input, speed is multiplied by 0.970 each tick and snaps to zero below 0.002.
     */
    private static final double DREAM_ACCELERATION = 0.022;
    private static final double DREAM_MAX_SPEED = 1.35;
    private static final double DREAM_DRAG = 0.970;
    /**
     * Fraction of the intended motion reversed on a blocked axis; the larger ground value applies
     * only when moving downward.
     */
    private static final double WALL_REBOUND = 0.12;
    private static final double GROUND_REBOUND = 0.36;
    /**
     * Fog near and far planes during a dream; the sky fog ends at 6 blocks, so the sky fades out
     * much sooner than terrain.
     */
    private static final float DREAM_FOG_START = 3.0F;
    private static final float DREAM_FOG_END = 52.0F;
    private static final float DREAM_SKY_FOG_END = 6.0F;

    /**
     * Blur stages, ordered here from weakest to strongest through WAKE_BLUR; the two release
     * stages appear only near the end of the return fade. isDreamEffect recognizes exactly these
     * seven.
     */
    private static final Identifier STILL_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_still");
    private static final Identifier MOVING_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_moving");
    private static final Identifier FAST_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_fast");
    private static final Identifier WAKE_MEDIUM_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_wake_medium");
    private static final Identifier WAKE_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_wake");
    private static final Identifier RELEASE_SOFT_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_release_soft");
    private static final Identifier RELEASE_CLEAR_BLUR = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_blur_release_clear");
    private static final Identifier OVERLAY_ID = Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dream_overlay");
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MainMod.MOD_ID, "dreaming"));
    private static final KeyMapping WAKE_KEY = new KeyMapping("key.luciddreams.wake", InputConstants.KEY_R, CATEGORY);

    private static boolean dreaming;
    private static boolean waking;
    private static boolean emergencyWaking;
    private static int entryTicks;
    private static int sleepFadeTicks;
    private static int wakeTicks;
    private static int returnFadeTicks;
    /**
     * Kept apart from returnFadeTicks so progress and alpha can divide by it; both divisions run
     * only while returnFadeTicks is positive, which is never the case while this is zero.
     */
    private static int returnFadeDuration;
    private static int promptTicks;
    /**
     * Rise already applied during entry; tickEntry moves only by the gap to each new target.
     */
    private static double entryRise;
    private static double entryEscapeRise;
    /**
     * Eased 0..1 motion level that picks the flight blur; collisionPulse is set to 1 on impact and
     * decays by 0.82 per move.
     */
    private static float smoothedMotion;
    private static float collisionPulse;
    /**
     * Shake offsets added to the camera angles during an emergency wake; cleared to zero whenever
     * a dream ends or resets.
     */
    private static float emergencyCameraYaw;
    private static float emergencyCameraPitch;
    private static float emergencyCameraRoll;
    /**
     * Rotation from the previous sample, used to measure turning speed for the blur.
     */
    private static float lastYaw;
    private static float lastPitch;
    private static Vec3 dreamVelocity = Vec3.ZERO;
    /**
     * Effect active when the wake began, used as the first wake blur stage.
     */
    private static Identifier wakeStartingBlur;
    /**
     * Effect active before the dream; restored only if a dream effect is still showing at the end.
     */
    private static Identifier previousPostEffect;
    private static boolean previousSmoothCamera;
    /**
     * The user's smooth-camera value is captured only when this is false, so repeated begin calls
     * never overwrite it with the forced true.
     */
    private static boolean smoothCameraOverridden;
    /**
     * True when an escape rise was requested; entry completion is then sent once at the end of
     * entry unless completeEntry or a wake clears it first, and entryCompletionSent blocks
     * repeats.
     */
    private static boolean awaitingEntryCollisionRelease;
    private static boolean entryCompletionSent;

    private ClientDreams() {
    }

    static void registerKey(RegisterKeyMappingsEvent event) {
        event.register(WAKE_KEY);
    }

    /**
     * Picks one phase per tick in priority order: outside a dream, wake, entry, then free flight.
     * Checking wake before entry lets a wake that starts during entry take over at once.
     */
    static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player, every piece of state is cleared on each tick, so nothing carries into
        // the next session.
        if (minecraft.player == null) {
            reset();
            return;
        }

        DreamAudio.tick();

        if (!dreaming) {
            // The sleep fade grows while sleeping, capped at 70, and drops to zero once awake, but
            // is kept while a return fade still runs.
            if (minecraft.player.isSleeping()) {
                sleepFadeTicks = Math.min(SLEEP_FADE_TICKS, sleepFadeTicks + 1);
            } else if (returnFadeTicks <= 0) {
                sleepFadeTicks = 0;
            }
            tickReturnFade(minecraft);
            // Drains wake-key presses queued outside flight, so a press during entry or a
            // transition does not start a wake when flight begins.
            discardWakeClicks();
            return;
        }

        // Forced on every dream tick; a flying speed of zero keeps vanilla flight input from
        // adding speed, so only dreamVelocity moves the player.
        minecraft.player.getAbilities().mayfly = true;
        minecraft.player.getAbilities().flying = true;
        minecraft.player.getAbilities().invulnerable = true;
        minecraft.player.getAbilities().setFlyingSpeed(0.0F);

        if (waking) {
            // Re-forced each tick, overriding any toggle during the dream; endDreamCamera later
            // restores the saved value.
            minecraft.options.smoothCamera = true;
            tickWake(minecraft);
            discardWakeClicks();
            return;
        }

        if (entryTicks < ENTRY_TICKS) {
            minecraft.options.smoothCamera = true;
            tickEntry(minecraft);
            discardWakeClicks();
            return;
        }

        minecraft.options.smoothCamera = true;
        // Velocity is updated and applied before the blur is chosen, so the blur reflects this
        // tick's movement.
        tickDreamFlight(minecraft);
        updateDreamBlur(minecraft);
        if (promptTicks > 0) {
            promptTicks--;
        }

        // Every buffered click calls requestWake, but only the first starts a transition, because
        // waking is then set.
        while (WAKE_KEY.consumeClick()) {
            beginWakeTransition(false);
            DreamNetwork.requestWake();
        }
    }

    /**
     * Returns whether the fog was overridden, which happens only while dreaming.
     */
    static boolean onRenderFog(ViewportEvent.RenderFog event) {
        if (!dreaming) {
            return false;
        }

        event.setNearPlaneDistance(DREAM_FOG_START);
        event.setFarPlaneDistance(DREAM_FOG_END);
        event.getData().skyEnd = DREAM_SKY_FOG_END;
        event.getData().cloudEnd = DREAM_FOG_END;
        return true;
    }

    static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!dreaming) {
            return;
        }

        // Each channel is scaled down and offset upward, then capped at 1. For example, red 0.0
        // becomes 0.48 and red 1.0 becomes 0.90, while blue 1.0 would reach 1.06 and is capped.
        event.setRed(Math.min(1.0F, event.getRed() * 0.42F + 0.48F));
        event.setGreen(Math.min(1.0F, event.getGreen() * 0.44F + 0.49F));
        event.setBlue(Math.min(1.0F, event.getBlue() * 0.46F + 0.60F));
    }

    /**
     * Adds the shake offsets only during an emergency wake.
     */
    static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!emergencyWaking) {
            return;
        }

        event.setYaw(event.getYaw() + emergencyCameraYaw);
        event.setPitch(event.getPitch() + emergencyCameraPitch);
        event.setRoll(event.getRoll() + emergencyCameraRoll);
    }

    static void addOverlay(AddGuiOverlayLayersEvent event) {
        ForgeLayeredDraw layeredDraw = event.getLayeredDraw();
        BooleanSupplier showGameplayHud = () -> !shouldHideDreamHud();
        Identifier[] gameplayHudLayers = {
                ForgeLayeredDraw.SPECTATOR_HOTBAR,
                ForgeLayeredDraw.ITEM_HOTBAR,
                ForgeLayeredDraw.HEALTH_BAR,
                ForgeLayeredDraw.VEHICLE_HEALTH,
                ForgeLayeredDraw.BACKGROUND,
                ForgeLayeredDraw.EXPERIENCE_LEVEL,
                ForgeLayeredDraw.CONTEXTUAL_INFO,
                ForgeLayeredDraw.SELECTED_ITEM_NAME,
                ForgeLayeredDraw.SPECTATOR_ACTION
        };

        // Each vanilla gameplay HUD layer is given a condition that hides it while dreaming or
        // during the return fade.
        for (Identifier layer : gameplayHudLayers) {
            layeredDraw.addConditionTo(ForgeLayeredDraw.HOTBAR_AND_DECOS, layer, showGameplayHud);
        }

        // Draws in order: tint, prompt, emergency flash, then black fade, so the black fade covers
        // everything beneath it.
        layeredDraw.add(ForgeLayeredDraw.POST_SLEEP_STACK, OVERLAY_ID, (graphics, deltaTracker) -> {
            // Draws nothing once the dream and both fades are over.
            if (!dreaming && returnFadeTicks <= 0 && sleepFadeTicks <= 0) {
                return;
            }

            if (dreaming) {
                graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0x18D8D5FF);
            }

            if (dreaming && !waking && entryTicks >= ENTRY_TICKS && promptTicks > 0) {
                Minecraft minecraft = Minecraft.getInstance();
                Component prompt = Component.translatable("gui.luciddreams.wake", WAKE_KEY.getTranslatedKeyMessage());
                // Centers the prompt horizontally with x = (guiWidth - textWidth) / 2, and places
                // it 49 pixels above the bottom edge.
                int x = (graphics.guiWidth() - minecraft.font.width(prompt)) / 2;
                graphics.text(minecraft.font, prompt, x, graphics.guiHeight() - 49, 0xE6E5DDFF, true);
            }

            int emergencyFlash = emergencyFlashColor();
            if (emergencyFlash != 0) {
                graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), emergencyFlash);
            }

            int blackAlpha = transitionBlackAlpha();
            if (blackAlpha > 0) {
                graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), ARGB.black(blackAlpha));
            }
        });
    }

    /**
     * Does nothing when the requested state already holds, so a repeated activation cannot restart
     * entry. Entry begins fully black, because transitionBlackAlpha returns 255 at entry tick 0.
     */
    static void setDreaming(boolean active, double requestedEntryEscapeRise) {
        if (active == dreaming) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (active) {
            beginDreamCamera(minecraft);
            DreamAudio.activate();
            dreaming = true;
            waking = false;
            emergencyWaking = false;
            entryTicks = 0;
            sleepFadeTicks = 0;
            wakeTicks = 0;
            returnFadeTicks = 0;
            returnFadeDuration = 0;
            promptTicks = PROMPT_TICKS;
            entryRise = 0.0;
            // Negative requests are clamped to zero; any positive value makes entry wait to send
            // its completion.
            entryEscapeRise = Math.max(0.0, requestedEntryEscapeRise);
            awaitingEntryCollisionRelease = entryEscapeRise > 0.0;
            entryCompletionSent = false;
            dreamVelocity = Vec3.ZERO;
            smoothedMotion = 0.0F;
            collisionPulse = 0.0F;
            // Must be read before FAST_BLUR is applied below; otherwise the dream blur would be
            // saved as the previous effect.
            previousPostEffect = minecraft.gameRenderer.currentPostEffect();
            if (minecraft.player != null) {
                lastYaw = minecraft.player.getYRot();
                // Forces the view straight down (pitch 90) and records the same pitch, so the
                // first rotation sample sees no jump.
                lastPitch = 90.0F;
                minecraft.player.setXRot(90.0F);
                minecraft.player.setDeltaMovement(Vec3.ZERO);
            }
            applyPostEffect(minecraft.gameRenderer, FAST_BLUR);
            return;
        }

        DreamAudio.deactivate();
        endDreamCamera(minecraft);
        dreaming = false;
        entryEscapeRise = 0.0;
        awaitingEntryCollisionRelease = false;
        entryCompletionSent = false;
        dreamVelocity = Vec3.ZERO;
        if (minecraft.player != null) {
            minecraft.player.setDeltaMovement(Vec3.ZERO);
        }
        // A normal wake keeps the current dream blur and hands off to the 24-tick return fade. An
        // emergency wake, or an end without any wake, restores the previous effect at once.
        if (waking) {
            if (emergencyWaking) {
                returnFadeDuration = 0;
                returnFadeTicks = 0;
                restorePostEffect(minecraft.gameRenderer);
            } else {
                returnFadeDuration = RETURN_FADE_TICKS;
                returnFadeTicks = returnFadeDuration;
            }
        } else {
            restorePostEffect(minecraft.gameRenderer);
        }
        waking = false;
        emergencyWaking = false;
        clearEmergencyCamera();
        entryTicks = 0;
        wakeTicks = 0;
        promptTicks = 0;
    }

    /**
     * Records the current blur as the first wake stage; later calls are ignored until the dream
     * ends.
     */
    static void beginWakeTransition(boolean emergency) {
        if (!dreaming || waking) {
            return;
        }

        waking = true;
        emergencyWaking = emergency;
        awaitingEntryCollisionRelease = false;
        DreamAudio.beginWake();
        wakeTicks = 0;
        promptTicks = 0;
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.options.smoothCamera = true;
        wakeStartingBlur = minecraft.gameRenderer.currentPostEffect();
    }

    /**
     * Clearing this before entry finishes stops tickEntry from sending its completion notice.
     */
    static void completeEntry() {
        awaitingEntryCollisionRelease = false;
    }

    /**
     * True only when a container screen is about to open during a dream.
     */
    static boolean onScreenOpening(ScreenEvent.Opening event) {
        return dreaming && event.getNewScreen() instanceof AbstractContainerScreen;
    }

    private static void tickEntry(Minecraft minecraft) {
        entryTicks++;
        // The target rise is eased. An escape rise completes within the first 20% of entry (about
        // 13 of 64 ticks), while ENTRY_RISE spans all of it. For example, with an escape rise of 3
        // at tick 32: progress 0.5 gives 3 * 1 + 2.6 * 0.5 = 4.3 blocks.
        float progress = Mth.clamp(entryTicks / (float) ENTRY_TICKS, 0.0F, 1.0F);
        double targetRise;
        if (entryEscapeRise > 0.0) {
            double roofProgress = Mth.clamp(progress / 0.20F, 0.0F, 1.0F);
            targetRise = entryEscapeRise * smootherstep(roofProgress)
                    + ENTRY_RISE * smootherstep(progress);
        } else {
            targetRise = ENTRY_RISE * smootherstep(progress);
        }
        // Only the gap is applied as upward movement, and motion is zeroed so nothing but this
        // scripted lift moves the player.
        double movement = Math.max(0.0, targetRise - entryRise);
        entryRise = targetRise;
        minecraft.player.move(MoverType.SELF, new Vec3(0.0, movement, 0.0));
        minecraft.player.setDeltaMovement(Vec3.ZERO);
        if (entryTicks >= ENTRY_TICKS) {
            if (awaitingEntryCollisionRelease && !entryCompletionSent) {
                entryCompletionSent = true;
                DreamNetwork.notifyEntryComplete();
            }
            // Resyncs rotation at the end of entry, so turns made during entry do not spike the
            // first flight blur sample.
            lastYaw = minecraft.player.getYRot();
            lastPitch = minecraft.player.getXRot();
            applyPostEffect(minecraft.gameRenderer, STILL_BLUR);
        }
    }

    private static void tickDreamFlight(Minecraft minecraft) {
        double forwardInput = axis(minecraft.options.keyUp.isDown(), minecraft.options.keyDown.isDown());
        double strafeInput = axis(minecraft.options.keyRight.isDown(), minecraft.options.keyLeft.isDown());
        double verticalInput = axis(minecraft.options.keyJump.isDown(), minecraft.options.keyShift.isDown());
        float yaw = minecraft.player.getYRot() * Mth.DEG_TO_RAD;
        // Horizontal basis from yaw. At yaw 0, forward is (0, 0, 1) and right is (-1, 0, 0).
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        float rightYaw = (minecraft.player.getYRot() + 90.0F) * Mth.DEG_TO_RAD;
        Vec3 right = new Vec3(-Mth.sin(rightYaw), 0.0, Mth.cos(rightYaw));

        Vec3 wish = forward.scale(forwardInput)
                .add(right.scale(strafeInput))
                .add(0.0, verticalInput, 0.0);
        // The wish vector is normalized, so diagonal or vertical combinations accelerate no faster
        // than a single key. Drag applies only when no key is held.
        if (wish.lengthSqr() > 0.0001) {
            dreamVelocity = dreamVelocity.add(wish.normalize().scale(DREAM_ACCELERATION));
            if (dreamVelocity.lengthSqr() > DREAM_MAX_SPEED * DREAM_MAX_SPEED) {
                dreamVelocity = dreamVelocity.normalize().scale(DREAM_MAX_SPEED);
            }
        } else {
            dreamVelocity = dreamVelocity.scale(DREAM_DRAG);
            if (dreamVelocity.lengthSqr() < 0.000004) {
                dreamVelocity = Vec3.ZERO;
            }
        }

        moveWithDreamVelocity(minecraft);
    }

    private static void tickWake(Minecraft minecraft) {
        int duration = emergencyWaking ? EMERGENCY_WAKE_TICKS : WAKE_TICKS;
        // Capped at the duration, so progress stays at 1 until setDreaming(false) ends the dream;
        // momentum keeps carrying the player, shrinking by 0.995 per tick.
        wakeTicks = Math.min(duration, wakeTicks + 1);
        float progress = Mth.clamp(wakeTicks / (float) duration, 0.0F, 1.0F);
        float eased = (float) smootherstep(progress);
        moveWithDreamVelocity(minecraft);
        dreamVelocity = dreamVelocity.scale(0.995);
        if (emergencyWaking) {
            updateEmergencyCamera(progress);
            applyPostEffect(minecraft.gameRenderer, progress < 0.18F ? FAST_BLUR : WAKE_BLUR);
        } else {
            applyPostEffect(minecraft.gameRenderer, wakeBlurFor(eased));
        }
    }

    /**
     * Compares the intended displacement with the actual one per axis, turning blocked axes into a
     * small rebound. Fall distance is reset each move so it never builds up during flight.
     */
    private static void moveWithDreamVelocity(Minecraft minecraft) {
        double beforeX = minecraft.player.getX();
        double beforeY = minecraft.player.getY();
        double beforeZ = minecraft.player.getZ();
        Vec3 intended = dreamVelocity;
        minecraft.player.move(MoverType.SELF, intended);
        Vec3 actual = new Vec3(minecraft.player.getX() - beforeX,
                minecraft.player.getY() - beforeY,
                minecraft.player.getZ() - beforeZ);

        double x = softenCollision(intended.x, actual.x, WALL_REBOUND);
        double y = softenCollision(intended.y, actual.y,
                intended.y < 0.0 ? GROUND_REBOUND : WALL_REBOUND);
        double z = softenCollision(intended.z, actual.z, WALL_REBOUND);
        if (x != intended.x || y != intended.y || z != intended.z) {
            // Any softened axis counts as an impact, but the decay below runs in the same call, so
            // the pulse is already 0.82 when the blur reads it.
            collisionPulse = 1.0F;
        }
        dreamVelocity = new Vec3(x, y, z);
        minecraft.player.setDeltaMovement(dreamVelocity);
        minecraft.player.fallDistance = 0.0;
        collisionPulse *= 0.82F;
    }

    private static void tickReturnFade(Minecraft minecraft) {
        if (returnFadeTicks <= 0) {
            return;
        }

        // Decremented before use. With a duration of 24, the first tick gives progress 1/24 ≈
        // 0.04. On the last tick the original effect is restored instead of applying a final
        // stage.
        returnFadeTicks--;
        float progress = 1.0F - returnFadeTicks / (float) returnFadeDuration;
        if (returnFadeTicks > 0) {
            applyPostEffect(minecraft.gameRenderer, returnBlurFor(progress));
        }

        if (returnFadeTicks == 0) {
            restorePostEffect(minecraft.gameRenderer);
        }
    }

    private static void updateDreamBlur(Minecraft minecraft) {
        // Target = speed * 1.25 + turned degrees / 45 + pulse * 0.28, clamped to 1, then eased 20%
        // per tick. For example, a steady speed of 0.4 with no turning gives a target of 0.5;
        // starting from 0, about two ticks reach the 0.18 moving threshold, and the 0.55 fast
        // threshold is never reached.
        float linearMotion = (float) dreamVelocity.length();
        // Yaw is wrapped, so crossing between 180 and -180 counts as a small turn; pitch is
        // already bounded.
        float yawMotion = Math.abs(Mth.wrapDegrees(minecraft.player.getYRot() - lastYaw));
        float pitchMotion = Math.abs(minecraft.player.getXRot() - lastPitch);
        lastYaw = minecraft.player.getYRot();
        lastPitch = minecraft.player.getXRot();

        float target = Mth.clamp(linearMotion * 1.25F + (yawMotion + pitchMotion) / 45.0F
                + collisionPulse * 0.28F, 0.0F, 1.0F);
        smoothedMotion += (target - smoothedMotion) * 0.20F;

        Identifier effect = smoothedMotion < 0.18F
                ? STILL_BLUR
                : smoothedMotion < 0.55F ? MOVING_BLUR : FAST_BLUR;
        applyPostEffect(minecraft.gameRenderer, effect);
    }

    /**
     * Priority order is return fade, then wake, then entry, then sleep. For example, 12 of 24
     * return ticks remaining gives round(127.5) = 128.
     */
    private static int transitionBlackAlpha() {
        if (returnFadeTicks > 0) {
            return Mth.clamp(Math.round(255.0F * returnFadeTicks / returnFadeDuration),
                    0, 255);
        }

        if (waking) {
            if (emergencyWaking) {
                return 0;
            }
            float progress = wakeTicks / (float) WAKE_TICKS;
            return Mth.clamp(Math.round((float) (255.0 * smootherstep(progress))), 0, 255);
        }

        // Entry stays fully black until 8% of progress (about tick 5) and is fully clear from tick
        // 43 of 64.
        if (dreaming && entryTicks < ENTRY_TICKS) {
            float progress = entryTicks / (float) ENTRY_TICKS;
            return Mth.clamp(Math.round(255.0F * (1.0F - smoothstep(0.08F, 0.66F, progress))),
                    0, 255);
        }

        if (sleepFadeTicks > 0) {
            float progress = sleepFadeTicks / (float) SLEEP_FADE_TICKS;
            return Mth.clamp(Math.round((float) (255.0 * smootherstep(progress))), 0, 255);
        }

        return 0;
    }

    private static int emergencyFlashColor() {
        if (!waking || !emergencyWaking) {
            return 0;
        }

        // Each of wake ticks 0 to 3 gets its own color, then one fixed color holds from tick 4 on;
        // tick 0 shows only in frames before the next client tick.
        return switch (wakeTicks) {
            case 0 -> 0xE8FFFFFF;
            case 1 -> 0xE8FF2020;
            case 2 -> 0xD8FFFFFF;
            case 3 -> 0xD8D00000;
            default -> 0x88FFFFFF;
        };
    }

    /**
     * A non-dream starting effect falls back to STILL_BLUR. A still start steps to MOVING_BLUR
     * before FAST_BLUR, so the stages never get weaker as the eased progress rises.
     */
    private static Identifier wakeBlurFor(float easedProgress) {
        Identifier starting = isDreamEffect(wakeStartingBlur) ? wakeStartingBlur : STILL_BLUR;
        if (easedProgress < 0.16F) {
            return starting;
        }
        if (easedProgress < 0.38F) {
            return STILL_BLUR.equals(starting) ? MOVING_BLUR : starting;
        }
        if (easedProgress < 0.60F) {
            return FAST_BLUR;
        }
        if (easedProgress < 0.82F) {
            return WAKE_MEDIUM_BLUR;
        }
        return WAKE_BLUR;
    }

    /**
     * Walks the stages from strongest back to the release stages as the eased return progress
     * grows.
     */
    private static Identifier returnBlurFor(float progress) {
        float eased = (float) smootherstep(progress);
        if (eased < 0.20F) {
            return WAKE_BLUR;
        }
        if (eased < 0.38F) {
            return WAKE_MEDIUM_BLUR;
        }
        if (eased < 0.54F) {
            return FAST_BLUR;
        }
        if (eased < 0.68F) {
            return MOVING_BLUR;
        }
        if (eased < 0.80F) {
            return STILL_BLUR;
        }
        if (eased < 0.91F) {
            return RELEASE_SOFT_BLUR;
        }
        return RELEASE_CLEAR_BLUR;
    }

    /**
     * An axis counts as blocked when it moved less than 65% of a non-negligible intent. For
     * example, intended -0.5 with actual -0.1 against the ground gives 0.5 * 0.36 = 0.18, a small
     * bounce up.
     */
    private static double softenCollision(double intended, double actual, double rebound) {
        if (Math.abs(intended) > 0.001 && Math.abs(actual) < Math.abs(intended) * 0.65) {
            return -intended * rebound;
        }
        return intended;
    }

    /**
     * Returns -1, 0 or 1; holding both keys cancels to 0.
     */
    private static double axis(boolean positive, boolean negative) {
        return (positive ? 1.0 : 0.0) - (negative ? 1.0 : 0.0);
    }

    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Mth.clamp((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        // Hermite ease between two edges; values outside the edges clamp to 0 or 1.
        return t * t * (3.0F - 2.0F * t);
    }

    private static double smootherstep(double value) {
        double t = Mth.clamp(value, 0.0, 1.0);
        // Computes 6t^5 - 15t^4 + 10t^3 on clamped input, so it is flat at both ends;
        // smootherstep(0.5) = 0.5.
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    private static void updateEmergencyCamera(float progress) {
        // The sine envelope is zero at progress 0 and 1, so the shake starts and ends with no
        // offset; roll peaks near 18 degrees.
        float envelope = Mth.sin(progress * Mth.PI);
        emergencyCameraYaw = Mth.sin(progress * Mth.PI * 4.6F) * envelope * 7.0F;
        emergencyCameraPitch = Mth.cos(progress * Mth.PI * 3.8F) * envelope * 5.0F;
        emergencyCameraRoll = Mth.sin(progress * Mth.PI * 3.2F) * envelope * 18.0F;
    }

    private static void clearEmergencyCamera() {
        emergencyCameraYaw = 0.0F;
        emergencyCameraPitch = 0.0F;
        emergencyCameraRoll = 0.0F;
    }

    private static void discardWakeClicks() {
        while (WAKE_KEY.consumeClick()) {
        }
    }

    /**
     * Restores the smooth-camera setting first, and restores the post effect only when a dream or
     * return fade could have left a dream blur.
     */
    private static void reset() {
        endDreamCamera(Minecraft.getInstance());
        if (dreaming || returnFadeTicks > 0) {
            restorePostEffect(Minecraft.getInstance().gameRenderer);
        }
        dreaming = false;
        waking = false;
        emergencyWaking = false;
        entryTicks = 0;
        sleepFadeTicks = 0;
        wakeTicks = 0;
        returnFadeTicks = 0;
        returnFadeDuration = 0;
        promptTicks = 0;
        entryRise = 0.0;
        entryEscapeRise = 0.0;
        awaitingEntryCollisionRelease = false;
        entryCompletionSent = false;
        dreamVelocity = Vec3.ZERO;
        smoothedMotion = 0.0F;
        collisionPulse = 0.0F;
        clearEmergencyCamera();
        DreamNetwork.resetClientState();
        DreamAudio.deactivate();
    }

    private static void beginDreamCamera(Minecraft minecraft) {
        if (!smoothCameraOverridden) {
            previousSmoothCamera = minecraft.options.smoothCamera;
            smoothCameraOverridden = true;
        }
        minecraft.options.smoothCamera = true;
    }

    private static void endDreamCamera(Minecraft minecraft) {
        if (!smoothCameraOverridden) {
            return;
        }
        minecraft.options.smoothCamera = previousSmoothCamera;
        smoothCameraOverridden = false;
    }

    /**
     * Goes through the mixin accessor to set an effect by id.
     */
    private static void applyPostEffect(GameRenderer renderer, Identifier effect) {
        ((GameRendererAccessor) renderer).lucidDreams$setPostEffect(effect);
    }

    /**
     * Replaces the current effect only if it is still a dream blur, leaving any other effect in
     * place; the saved effect is dropped either way.
     */
    private static void restorePostEffect(GameRenderer renderer) {
        Identifier current = renderer.currentPostEffect();
        if (isDreamEffect(current)) {
            if (previousPostEffect == null) {
                renderer.clearPostEffect();
            } else {
                applyPostEffect(renderer, previousPostEffect);
            }
        }
        previousPostEffect = null;
    }

    private static boolean isDreamEffect(Identifier effect) {
        return STILL_BLUR.equals(effect)
                || MOVING_BLUR.equals(effect)
                || FAST_BLUR.equals(effect)
                || WAKE_MEDIUM_BLUR.equals(effect)
                || WAKE_BLUR.equals(effect)
                || RELEASE_SOFT_BLUR.equals(effect)
                || RELEASE_CLEAR_BLUR.equals(effect);
    }

    /**
     * True during entry, flight and wake but not the return fade, unlike shouldHideDreamHud.
     */
    public static boolean isDreamingVisual() {
        return dreaming;
    }

    public static boolean shouldHideDreamHud() {
        return dreaming || returnFadeTicks > 0;
    }

    /**
     * Applies only to the local player's own avatar while dreaming.
     */
    static void onRenderAvatarPre(RenderAvatarEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!dreaming || minecraft.player == null || event.getState().id != minecraft.player.getId()) {
            return;
        }

        // Strip armor, held items and other extras so the dreaming player renders ghost-like.
        AvatarRenderState state = event.getState();
        // Forces the avatar visible, even when the player is invisible.
        state.isInvisible = false;
        state.isInvisibleToPlayer = false;
        state.displayFireAnimation = false;
        state.shadowRadius = 0.0F;
        state.nameTag = null;
        state.scoreText = null;
        state.showCape = false;
        state.arrowCount = 0;
        state.stingerCount = 0;
        state.headEquipment = ItemStack.EMPTY;
        state.chestEquipment = ItemStack.EMPTY;
        state.legsEquipment = ItemStack.EMPTY;
        state.feetEquipment = ItemStack.EMPTY;
        state.rightHandItemState.clear();
        state.leftHandItemState.clear();

        // Two sines with periods of about 37 and 57 ticks drive a small drift, tilt and stretch,
        // so the body sways without a visible repeat.
        float time = state.ageInTicks;
        float wave = Mth.sin(time * 0.17F);
        float counterWave = Mth.sin(time * 0.11F + 1.7F);
        event.getPoseStack().translate(wave * 0.025F, counterWave * 0.018F, -wave * 0.018F);
        event.getPoseStack().mulPose(Axis.ZP.rotationDegrees(wave * 1.8F));
        event.getPoseStack().mulPose(Axis.YP.rotationDegrees(counterWave * 2.2F));
        event.getPoseStack().scale(1.0F + wave * 0.022F, 1.0F + counterWave * 0.030F,
                1.0F - wave * 0.018F);
    }
}
