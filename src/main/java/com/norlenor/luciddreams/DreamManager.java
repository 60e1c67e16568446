/*
 * Runs a sleep "dream": a sleeping player may leave a mannequin body asleep on the bed and fly
 * about invisible and invulnerable until woken. Each server player tick first rolls a chance once
 * per sleep. It starts the dream when sleep time and the night clock allow, and then keeps the
 * flight state each tick. It starts a timed wake on morning, on a disturbed body or on request,
 * and at the end restores the player. All dream state sits in static maps keyed by player UUID,
 * shared by the tick, the event hooks and endDream. A hit on the body passes its damage to its
 * owner, and a persistent-data record lets login put back a player whose dream was never ended.
 */
package com.norlenor.luciddreams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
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

/**
 * Holds no instances; its static maps are the one shared store for every dream on the server, read
 * and changed by all the handlers below.
 */
public final class DreamManager {
    /**
     * Sleep-timer ticks a player must have slept, after a successful roll, before the dream
     * begins.
     */
    private static final int DREAM_START_TICKS = 70;
    /**
     * Ticks between the start of a normal wake and endDream; the countdown in tickDream spends
     * exactly this many ticks.
     */
    private static final int WAKE_TRANSITION_TICKS = 112;
    /**
     * Ticks for an emergency wake, started when the body is disturbed or hit.
     */
    private static final int EMERGENCY_WAKE_TRANSITION_TICKS = 5;
    /**
     * Overworld clock ticks added when a dream starts.
     */
    private static final int DREAM_TIME_ADVANCE_TICKS = 1200;
    /**
     * Time of day, the overworld clock taken modulo 24000, at or after which a dreaming player
     * begins a normal wake.
     */
    private static final int FORCED_WAKE_TICK = 21675;
    /**
     * Dream chance with no amethyst; each amethyst block adds CHANCE_PER_AMETHYST, capped at 1.0
     * in rollForDream.
     */
    private static final double BASE_CHANCE = 0.10;
    private static final double CHANCE_PER_AMETHYST = 0.10;
    private static final float DREAM_FLYING_SPEED = 0.10F;
    private static final int MAX_CEILING_DISTANCE = 5;
    private static final int MAX_THIN_CEILING_THICKNESS = 9;
    /**
     * One entry per dreaming player. A player counts as dreaming exactly while they have an entry
     * here.
     */
    private static final Map<UUID, DreamState> ACTIVE = new HashMap<>();
    /**
     * The cached roll for the current sleep, so a failed roll is not retried every tick while the
     * player stays in bed.
     */
    private static final Map<UUID, Boolean> SLEEP_ROLLS = new HashMap<>();
    /**
     * Remaining wake-transition ticks. Presence of an entry means a wake is under way.
     */
    private static final Map<UUID, Integer> WAKE_TIMERS = new HashMap<>();
    /**
     * Players whose endDream is running.
     */
    private static final Set<UUID> WAKING = new HashSet<>();
    /**
     * Players whose current wake was started as an emergency; endDream reads it to skip the move
     * to morning.
     */
    private static final Set<UUID> EMERGENCY_WAKES = new HashSet<>();
    /**
     * Players still in spectator mode while passing up through a thin ceiling after entry.
     */
    private static final Set<UUID> ENTRY_ESCAPES = new HashSet<>();
    /**
     * Persistent-data keys that onPlayerLogin reads to restore a player whose dream was not ended
     * by endDream.
     */
    private static final String RECOVERY_ACTIVE = "luciddreams_active";
    private static final String RECOVERY_MODE = "luciddreams_mode";
    private static final String RECOVERY_X = "luciddreams_x";
    private static final String RECOVERY_Y = "luciddreams_y";
    private static final String RECOVERY_Z = "luciddreams_z";

    private DreamManager() {}

    /**
     * Everything needed to put the player back: the bed, the body to remove, the pre-dream mode,
     * abilities and visibility, the escape target height, and whether this dream holds the bed
     * chunk's forcing.
     */
    private record DreamState(
            ServerLevel level,
            BlockPos bed,
            UUID bodyId,
            GameType originalMode,
            Abilities.Packed originalAbilities,
            boolean originalInvisible,
            double entryEscapeTargetY,
            boolean bedChunkForcedByDream
    ) {}

    /**
     * Only server players are handled; client-side player ticks are ignored.
     */
    static void onPlayerTick(TickEvent.PlayerTickEvent.Post event) {
        if (event.player() instanceof ServerPlayer player) tick(player);
    }

    /**
     * A hit on any dream body starts an emergency wake for its owner and passes the same damage on
     * to them. Otherwise it returns true only when the attacker is a dreaming player.
     */
    static boolean onLivingAttack(LivingAttackEvent event) {
        UUID damagedId = event.getEntity().getUUID();
        for (Map.Entry<UUID, DreamState> entry : ACTIVE.entrySet()) {
            if (entry.getValue().bodyId().equals(damagedId)) {
                ServerPlayer player = entry.getValue().level().getServer().getPlayerList().getPlayer(entry.getKey());
                if (player != null) {
                    beginWaking(player, true);
                    transferBodyDamage(player, event);
                }
                // Returns true for a body hit even when its owner is not online.
                return true;
            }
        }
        return event.getSource().getEntity() instanceof Player player && isDreaming(player);
    }

    /**
     * Each of these returns true exactly when the acting player is dreaming, as judged by
     * isDreaming.
     */
    static boolean cancelAttack(AttackEntityEvent event) { return isDreaming(event.getEntity()); }
    static boolean cancelBlockBreak(BlockEvent.BreakEvent event) { return isDreaming(event.getPlayer()); }
    static boolean cancelLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) { return isDreaming(event.getEntity()); }
    static boolean cancelRightClickBlock(PlayerInteractEvent.RightClickBlock event) { return isDreaming(event.getEntity()); }
    static boolean cancelRightClickItem(PlayerInteractEvent.RightClickItem event) { return isDreaming(event.getEntity()); }
    /**
     * Interacting with a dream body starts an emergency wake for its owner and returns true.
     * Otherwise the result follows whether the interacting player is dreaming.
     */
    static boolean cancelEntityInteraction(PlayerInteractEvent.EntityInteractSpecific event) {
        UUID targetId = event.getTarget().getUUID();
        for (Map.Entry<UUID, DreamState> entry : ACTIVE.entrySet()) {
            if (!entry.getValue().bodyId().equals(targetId)) continue;
            ServerPlayer bodyOwner = entry.getValue().level().getServer().getPlayerList().getPlayer(entry.getKey());
            if (bodyOwner != null) beginWaking(bodyOwner, true);
            return true;
        }
        return isDreaming(event.getEntity());
    }
    static boolean cancelItemToss(ItemTossEvent event) {
        Player player = event.getPlayer();
        if (!isDreaming(player)) return false;
        // A copy of the tossed stack is put back in the dreaming player's inventory before true is
        // returned.
        player.getInventory().placeItemBackInInventory(event.getEntity().getItem().copy());
        return true;
    }
    static boolean cancelXpPickup(PlayerXpEvent.PickupXp event) { return isDreaming(event.getEntity()); }
    /**
     * Only mounting is matched; dismounting always returns false.
     */
    static boolean cancelMount(EntityMountEvent event) { return event.isMounting() && event.getEntityMounting() instanceof Player player && isDreaming(player); }
    static boolean cancelDimensionTravel(EntityTravelToDimensionEvent event) {
        return event.getEntity() instanceof Player player && isDreaming(player);
    }

    /**
     * Runs only when the recovery flag was left set, which happens when a dream was written by
     * beginDream but never reached clearRecovery in endDream.
     */
    static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        if (!data.getBooleanOr(RECOVERY_ACTIVE, false)) return;
        // Abilities are rebuilt from the saved mode's defaults and the default flying speed, not
        // from the packed abilities, which are not stored. Missing keys fall back to survival and
        // the current position.
        GameType originalMode = GameType.byName(data.getStringOr(RECOVERY_MODE, GameType.SURVIVAL.getName()));
        double x = data.getDoubleOr(RECOVERY_X, player.getX());
        double y = data.getDoubleOr(RECOVERY_Y, player.getY());
        double z = data.getDoubleOr(RECOVERY_Z, player.getZ());
        player.teleportTo(x, y, z);
        player.setGameMode(originalMode);
        originalMode.updatePlayerAbilities(player.getAbilities());
        // This is a fixed flying speed, separate from DREAM_FLYING_SPEED.
        player.getAbilities().setFlyingSpeed(0.05F);
        player.onUpdateAbilities();
        player.setInvisible(false);
        clearRecovery(player);
    }

    /**
     * A logout ends the dream without a live connection, so the clock is not moved and no state
     * packet is sent. The player is simply teleported back.
     */
    static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            endDream(player, false);
            SLEEP_ROLLS.remove(player.getUUID());
        }
    }

    /**
     * A dreaming player who still ends up in another dimension has the dream ended at once, with
     * no wake transition.
     */
    static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            endDream(player, true);
        }
    }

    static void onServerStopping(ServerStoppingEvent event) {
        // The keys are copied because endDream removes entries from ACTIVE during the loop.
        for (UUID playerId : Set.copyOf(ACTIVE.keySet())) {
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(playerId);
            if (player != null) {
                endDream(player, false);
            } else {
                // For a player who is not online, the entry is removed before releaseBedChunk so
                // that the release check sees only other dreams.
                DreamState state = ACTIVE.remove(playerId);
                if (state != null) {
                    removeBody(state);
                    releaseBedChunk(state);
                }
            }
        }
        ACTIVE.clear();
        SLEEP_ROLLS.clear();
        WAKE_TIMERS.clear();
        EMERGENCY_WAKES.clear();
        ENTRY_ESCAPES.clear();
    }

    /**
     * Starts a normal wake, and only for a player who is dreaming.
     */
    static void requestWake(ServerPlayer player) {
        if (ACTIVE.containsKey(player.getUUID())) beginWaking(player, false);
    }

    /**
     * Finishes the spectator escape through a ceiling. The search starts at the higher of the
     * current Y and the stored target; that target is never NaN here, because ENTRY_ESCAPES is
     * only filled when the rise was positive.
     */
    static void completeEntry(ServerPlayer player) {
        DreamState state = ACTIVE.get(player.getUUID());
        if (state == null || !ENTRY_ESCAPES.contains(player.getUUID())) return;
        double searchStart = Math.max(player.getY(), state.entryEscapeTargetY());
        double safeY = findSafeStandingY(player.level(), player, searchStart, 12.0);
        // If no free spot is found within 12 blocks, the player stays in spectator and in
        // ENTRY_ESCAPES until a later call succeeds.
        if (Double.isNaN(safeY)) return;
        // Teleports only when the found Y differs by more than 0.001, so a player already in a
        // free spot is not moved.
        if (Math.abs(safeY - player.getY()) > 0.001) {
            player.teleportTo(player.level(), player.getX(), safeY, player.getZ(), Set.of(), player.getYRot(), player.getXRot(), false);
        }
        ENTRY_ESCAPES.remove(player.getUUID());
        restoreDreamGameMode(player, state);
        DreamNetwork.confirmEntryComplete(player);
    }

    /**
     * A dreaming player is handled by tickDream alone. Otherwise the roll is kept only while the
     * player sleeps and is dropped as soon as they are out of bed.
     */
    private static void tick(ServerPlayer player) {
        DreamState state = ACTIVE.get(player.getUUID());
        if (state != null) {
            tickDream(player, state);
            return;
        }
        if (!player.isSleeping()) {
            SLEEP_ROLLS.remove(player.getUUID());
            return;
        }
        // computeIfAbsent rolls at most once per sleep, and the result, true or false, is kept
        // until the player stops sleeping, logs out or starts a dream.
        boolean successfulRoll = SLEEP_ROLLS.computeIfAbsent(player.getUUID(), ignored -> rollForDream(player));
        if (successfulRoll && player.getSleepTimer() >= DREAM_START_TICKS && hasTimeForDream(player.level())) {
            beginDream(player);
        }
    }

    /**
     * The bed falls back to the player's block position. Example: 3 amethyst blocks give 0.10 + 3
     * × 0.10 = 0.40, and 9 or more give 1.0, a sure dream.
     */
    private static boolean rollForDream(ServerPlayer player) {
        BlockPos bed = player.getSleepingPos().orElse(player.blockPosition());
        int amethyst = countNearbyAmethyst(player.level(), bed);
        double chance = Math.min(1.0, BASE_CHANCE + amethyst * CHANCE_PER_AMETHYST);
        return player.getRandom().nextDouble() < chance;
    }

    private static int countNearbyAmethyst(ServerLevel level, BlockPos bed) {
        int count = 0;
        // Scans 5 × 4 × 5 = 100 positions, 2 blocks to each side, 1 below and 2 above the bed.
        for (BlockPos pos : BlockPos.betweenClosed(bed.offset(-2, -1, -2), bed.offset(2, 2, 2))) {
            if (level.getBlockState(pos).is(Blocks.AMETHYST_BLOCK)) count++;
        }
        return count;
    }

    private static void beginDream(ServerPlayer player) {
        // Does nothing without a bed position or for a player who is already dreaming.
        BlockPos bed = player.getSleepingPos().orElse(null);
        if (bed == null || ACTIVE.containsKey(player.getUUID())) return;

        ServerLevel level = player.level();
        // Mode, abilities and invisibility are captured before any of them are changed, so
        // endDream can restore them.
        GameType originalMode = player.gameMode();
        Abilities.Packed originalAbilities = player.getAbilities().pack();
        boolean originalInvisible = player.isInvisible();
        // The player leaves the bed here so the mannequin can be put to sleep in it.
        player.stopSleepInBed(true, true);

        Mannequin body = EntityTypes.MANNEQUIN.create(level, EntitySpawnReason.TRIGGERED);
        if (body == null) return;
        ItemStack appearance = new ItemStack(Items.PLAYER_HEAD);
        // The mannequin takes the player's look from the game profile set on a player-head stack.
        appearance.set(DataComponents.PROFILE, ResolvableProfile.createResolved(player.getGameProfile()));
        body.applyComponentsFromItemStack(appearance);
        body.setMainArm(player.getMainArm());
        copyVisualEquipment(player, body);
        // With no gravity the body stays in the sleeping position. tickDream treats it as
        // disturbed once it is more than 3 blocks from the bed centre.
        body.setNoGravity(true);
        body.startSleeping(bed);
        // If the level refuses the body, its sleep is undone and no dream state is created.
        if (!level.addFreshEntity(body)) {
            body.stopSleeping();
            return;
        }

        ChunkPos bedChunk = ChunkPos.containing(bed);
        // Forces the chunk only if nothing else already had it forced, or shares another dream's
        // forcing, and records that, so releaseBedChunk undoes only dreams' forcing, after the
        // last of them.
        boolean bedChunkForcedByDream = !level.getChunkSource().getForceLoadedChunks().contains(bedChunk.pack())
                && level.setChunkForced(bedChunk.x(), bedChunk.z(), true)
                || isBedChunkForcedByDream(level, bedChunk);

        enableDreamFlight(player);
        player.setInvisible(true);
        // Puts the player 1.8 blocks above the bed block, centred, with pitch reset to 0. The
        // ceiling search below starts from there.
        player.teleportTo(level, bed.getX() + 0.5, bed.getY() + 1.8, bed.getZ() + 0.5, Set.of(), player.getYRot(), 0.0F, false);
        double entryEscapeRise = findEntryEscapeRise(level, player);
        DreamState state = new DreamState(
                level,
                bed.immutable(),
                body.getUUID(),
                originalMode,
                originalAbilities,
                originalInvisible,
                entryEscapeRise > 0.0 ? player.getY() + entryEscapeRise : Double.NaN,
                bedChunkForcedByDream
        );
        ACTIVE.put(player.getUUID(), state);
        // The recovery record is written after the entry exists, holding the bed return spot and
        // the original mode.
        writeRecovery(player, state);
        // A positive rise means a thin ceiling lies above. Spectator mode lets the player pass
        // through it until completeEntry puts the dream mode back.
        if (entryEscapeRise > 0.0) {
            ENTRY_ESCAPES.add(player.getUUID());
            player.setGameMode(GameType.SPECTATOR);
        }
        advanceClockForDream(level);
        // The client receives the rise, and 0.0 when there is no escape.
        DreamNetwork.sendDreamState(player, true, entryEscapeRise);
        SLEEP_ROLLS.remove(player.getUUID());
    }

    private static void tickDream(ServerPlayer player, DreamState state) {
        // Flight and invisibility are put back on every tick, undoing any change from elsewhere.
        // Containers other than the player's own inventory are closed.
        enableDreamFlight(player);
        player.setInvisible(true);
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();

        // While a wake is under way, only the countdown runs. Example: 112 is counted down to 1
        // over 111 ticks, and the tick that sees 1 calls endDream; an emergency 5 ends on the
        // fifth tick.
        Integer wakeTimer = WAKE_TIMERS.get(player.getUUID());
        if (wakeTimer != null) {
            if (wakeTimer <= 1) {
                endDream(player, true);
            } else {
                WAKE_TIMERS.put(player.getUUID(), wakeTimer - 1);
            }
            return;
        }

        Entity body = state.level().getEntity(state.bodyId());
        // The body, when it is a living entity, is passed to the bed check, and null otherwise.
        boolean bedExists = state.level().getBlockState(state.bed())
                .isBed(state.level(), state.bed(), body instanceof LivingEntity living ? living : null);
        // floorMod keeps the time of day in 0..23999 even for a negative clock.
        long clockTime = Math.floorMod(state.level().getOverworldClockTime(), 24000L);
        // During a ceiling escape spectator is the expected mode. At any other time any mode
        // change, from whatever source, counts as an invalid state.
        GameType expectedMode = ENTRY_ESCAPES.contains(player.getUUID()) ? GameType.SPECTATOR : state.originalMode();

        boolean invalidPlayerState = !player.isAlive() || player.gameMode() != expectedMode
                || player.level() != state.level();
        // Distance is squared, so 9.0 means the body is more than 3 blocks from the bed centre.
        boolean bodyDisturbed = body == null || !body.isAlive() || !bedExists
                || body.distanceToSqr(state.bed().getX() + 0.5, state.bed().getY() + 0.5, state.bed().getZ() + 0.5) > 9.0;
        // The checks run in priority order: a broken player state ends the dream at once, a
        // disturbed body starts an emergency wake, and the time of day outside 12000 to 21674
        // starts a normal wake.
        if (invalidPlayerState) {
            endDream(player, true);
        } else if (bodyDisturbed) {
            beginWaking(player, true);
        } else if (clockTime < 12000L || clockTime >= FORCED_WAKE_TICK) {
            beginWaking(player, false);
        }
    }

    /**
     * putIfAbsent lets only the first wake set the timer. A later call, even an emergency one,
     * neither shortens a running wake nor marks it as an emergency.
     */
    private static void beginWaking(ServerPlayer player, boolean emergency) {
        DreamState state = ACTIVE.get(player.getUUID());
        if (state == null || WAKE_TIMERS.putIfAbsent(player.getUUID(), emergency ? EMERGENCY_WAKE_TRANSITION_TICKS
                : WAKE_TRANSITION_TICKS) != null) return;
        // A player still in the spectator escape gets their dream mode back before the wake
        // transition.
        if (ENTRY_ESCAPES.remove(player.getUUID())) restoreDreamGameMode(player, state);
        if (emergency) EMERGENCY_WAKES.add(player.getUUID());
        DreamNetwork.sendWakeTransition(player, emergency);
    }

    /**
     * Invulnerability is cleared so hurtServer applies the body's damage source and amount to the
     * player.
     */
    private static void transferBodyDamage(ServerPlayer player, LivingAttackEvent event) {
        Abilities abilities = player.getAbilities();
        abilities.invulnerable = false;
        player.onUpdateAbilities();
        try {
            player.hurtServer(player.level(), event.getSource(), event.getAmount());
        } finally {
            // Flight, and with it invulnerability, comes back only if the player is still dreaming
            // and survived the hit.
            if (ACTIVE.containsKey(player.getUUID()) && player.isAlive()) enableDreamFlight(player);
        }
    }

    private static void endDream(ServerPlayer player, boolean connectionActive) {
        UUID playerId = player.getUUID();
        // This is read before the state lookup so the flag is consumed even when no dream is
        // active. A dream ended without a wake under way is no normal wake.
        boolean normalWake = !EMERGENCY_WAKES.remove(playerId) && WAKE_TIMERS.containsKey(playerId);
        DreamState state = ACTIVE.remove(playerId);
        // ACTIVE is removed first, so a second call finds no state. WAKING marks the end as
        // running while the rest of the method executes.
        if (state == null || !WAKING.add(playerId)) return;
        try {
            WAKE_TIMERS.remove(playerId);
            ENTRY_ESCAPES.remove(playerId);
            // Waits for the bed chunk's entities so the body can be found by UUID.
            state.level().waitForEntities(ChunkPos.containing(state.bed()), 0);
            Entity body = state.level().getEntity(state.bodyId());
            // The player returns to 1.1 above the bed centre by default. A mannequin body instead
            // gives its own position and yaw and is then removed.
            double returnX = state.bed().getX() + 0.5;
            double returnY = state.bed().getY() + 1.1;
            double returnZ = state.bed().getZ() + 0.5;
            float returnYaw = player.getYRot();
            if (body instanceof Mannequin mannequin) {
                mannequin.stopSleeping();
                returnX = mannequin.getX();
                returnY = mannequin.getY();
                returnZ = mannequin.getZ();
                returnYaw = mannequin.getYRot();
                mannequin.discard();
            } else if (body != null) {
                body.discard();
            }

            // With a live connection the player is teleported within the dream's level, and the
            // clock jumps to morning only on a normal wake. Without one, a plain position teleport
            // is used.
            if (connectionActive) {
                if (normalWake) moveClockToMorning(state.level());
                player.teleportTo(state.level(), returnX, returnY, returnZ, Set.of(), returnYaw, 0.0F, false);
            } else {
                player.teleportTo(returnX, returnY, returnZ);
            }
            player.setGameMode(state.originalMode());
            // The saved abilities are applied after the mode change so they are the ones that
            // remain.
            player.getAbilities().apply(state.originalAbilities());
            player.onUpdateAbilities();
            player.noPhysics = false;
            player.setInvisible(state.originalInvisible());
            if (connectionActive) DreamNetwork.sendDreamState(player, false, 0.0);
            clearRecovery(player);
        } finally {
            WAKE_TIMERS.remove(playerId);
            EMERGENCY_WAKES.remove(playerId);
            WAKING.remove(playerId);
            SLEEP_ROLLS.remove(playerId);
            releaseBedChunk(state);
        }
    }

    /**
     * Does the same body lookup and removal as endDream, for a player who is not online.
     */
    private static void removeBody(DreamState state) {
        state.level().waitForEntities(ChunkPos.containing(state.bed()), 0);
        Entity body = state.level().getEntity(state.bodyId());
        if (body instanceof Mannequin mannequin) {
            mannequin.stopSleeping();
            mannequin.discard();
        } else if (body != null) {
            body.discard();
        }
    }

    /**
     * Unforces the chunk only if this dream held the forcing and no dream still in ACTIVE holds it
     * for the same chunk and level. The caller must remove this dream's entry first, or it would
     * find itself.
     */
    private static void releaseBedChunk(DreamState state) {
        if (!state.bedChunkForcedByDream()) return;
        ChunkPos bedChunk = ChunkPos.containing(state.bed());
        if (isBedChunkForcedByDream(state.level(), bedChunk)) return;
        state.level().setChunkForced(bedChunk.x(), bedChunk.z(), false);
    }

    /**
     * True when any remaining dream in the same level, with its bed in this chunk, holds the
     * chunk's forcing.
     */
    private static boolean isBedChunkForcedByDream(ServerLevel level, ChunkPos bedChunk) {
        for (DreamState other : ACTIVE.values()) {
            if (other.bedChunkForcedByDream() && other.level() == level && ChunkPos.containing(other.bed()).equals(bedChunk)) return true;
        }
        return false;
    }

    private static void copyVisualEquipment(ServerPlayer player, Mannequin body) {
        // Mirror the held item and every armour slot, but never inventory contents.
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            if (slot.getType() != EquipmentSlot.Type.HAND && slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            body.setItemSlot(slot, player.getItemBySlot(slot).copy());
        }
    }

    /**
     * Jumps the overworld clock to its wake-up-from-sleep marker, as a night slept through would.
     */
    private static void moveClockToMorning(ServerLevel level) {
        Registry<WorldClock> clocks = level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK);
        Holder.Reference<WorldClock> overworldClock = clocks.getOrThrow(WorldClocks.OVERWORLD);
        level.clockManager().moveToTimeMarker(overworldClock, ClockTimeMarkers.WAKE_UP_FROM_SLEEP);
    }

    /**
     * A dream may start only if adding DREAM_TIME_ADVANCE_TICKS still leaves the time before
     * FORCED_WAKE_TICK. Example: 20000 + 1200 = 21200 passes, while 20500 + 1200 = 21700 fails, so
     * the start window is 12000 to 20474.
     */
    private static boolean hasTimeForDream(ServerLevel level) {
        long clockTime = Math.floorMod(level.getOverworldClockTime(), 24000L);
        return clockTime >= 12000L && clockTime + DREAM_TIME_ADVANCE_TICKS < FORCED_WAKE_TICK;
    }

    /**
     * The added 1200 ticks keep the clock below FORCED_WAKE_TICK because of hasTimeForDream, so
     * the first dream tick does not wake the player.
     */
    private static void advanceClockForDream(ServerLevel level) {
        Registry<WorldClock> clocks = level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK);
        Holder.Reference<WorldClock> overworldClock = clocks.getOrThrow(WorldClocks.OVERWORLD);
        level.clockManager().addTicks(overworldClock, DREAM_TIME_ADVANCE_TICKS);
    }

    /**
     * The ability update is sent only when a flag or the speed actually changed, since this runs
     * every tick. Fall distance is reset on every call.
     */
    private static void enableDreamFlight(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        boolean changed = !abilities.mayfly || !abilities.flying || !abilities.invulnerable
                || abilities.getFlyingSpeed() != DREAM_FLYING_SPEED;
        abilities.mayfly = true;
        abilities.flying = true;
        abilities.invulnerable = true;
        abilities.setFlyingSpeed(DREAM_FLYING_SPEED);
        player.fallDistance = 0.0;
        if (changed) player.onUpdateAbilities();
    }

    /**
     * Flight and invisibility are set after the mode change so they are not overwritten by it.
     */
    private static void restoreDreamGameMode(ServerPlayer player, DreamState state) {
        player.setGameMode(state.originalMode());
        enableDreamFlight(player);
        player.setInvisible(true);
        // Clear any noclip left over from the spectator escape.
        player.noPhysics = false;
    }

    /**
     * Looks for a blocking ceiling in the 1-block slices above the standing box, from the slice at
     * its top to about 5 blocks above it. Example: a top at 67.6 probes slices 67 through 72.
     * Above the first blocking slice it tries heights of 1 to 9 blocks plus 0.05, and returns the
     * rise to the first free one. It returns 0.0 when there is no ceiling or no gap within 9
     * blocks.
     */
    private static double findEntryEscapeRise(ServerLevel level, ServerPlayer player) {
        EntityDimensions standingDimensions = player.getDimensions(Pose.STANDING);
        AABB box = standingDimensions.makeBoundingBox(player.position());
        int firstProbeY = Mth.floor(box.maxY + 0.0001);
        int lastProbeY = Mth.floor(box.maxY + MAX_CEILING_DISTANCE - 0.0001);
        int ceilingY = Integer.MIN_VALUE;
        for (int y = firstProbeY; y <= lastProbeY; y++) {
            AABB ceilingSlice = new AABB(box.minX, y, box.minZ, box.maxX, y + 1.0, box.maxZ);
            if (level.getBlockCollisions(player, ceilingSlice).iterator().hasNext()) {
                ceilingY = y;
                break;
            }
        }
        if (ceilingY == Integer.MIN_VALUE) return 0.0;

        for (int thickness = 1; thickness <= MAX_THIN_CEILING_THICKNESS; thickness++) {
            double candidateY = ceilingY + thickness + 0.05;
            // The box is shrunk by 1.0E-7 so that merely touching a block face does not count as a
            // collision.
            AABB candidateBox = standingDimensions.makeBoundingBox(player.getX(), candidateY, player.getZ()).deflate(1.0E-7);
            if (level.noCollision(player, candidateBox)) return Math.max(0.0, candidateY - player.getY());
        }
        return 0.0;
    }

    /**
     * Tries heights from startY upward in 0.25 steps up to maximumRise inclusive, which is 49
     * candidates for 12.0, and returns the first one whose shrunk standing box is free. It returns
     * NaN if none is free.
     */
    private static double findSafeStandingY(ServerLevel level, ServerPlayer player, double startY, double maximumRise) {
        EntityDimensions standingDimensions = player.getDimensions(Pose.STANDING);
        for (double offset = 0.0; offset <= maximumRise; offset += 0.25) {
            double candidateY = startY + offset;
            AABB candidateBox = standingDimensions.makeBoundingBox(player.getX(), candidateY, player.getZ()).deflate(1.0E-7);
            if (level.noCollision(player, candidateBox)) return candidateY;
        }
        return Double.NaN;
    }

    /**
     * On the server this checks ACTIVE. A non-server player counts as dreaming only on the client
     * side, and then through the client flag held by DreamNetwork.
     */
    public static boolean isDreaming(Player player) {
        return player instanceof ServerPlayer ? ACTIVE.containsKey(player.getUUID())
                : (player.level().isClientSide() && DreamNetwork.isClientDreaming());
    }

    /**
     * True only for a mannequin that is the body of an active dream in the same level whose player
     * was in survival before dreaming.
     */
    public static boolean isSleepingDreamBody(LivingEntity entity) {
        if (!(entity instanceof Mannequin)) return false;
        UUID entityId = entity.getUUID();
        for (DreamState state : ACTIVE.values()) {
            if (state.level() == entity.level() && state.bodyId().equals(entityId) && state.originalMode() == GameType.SURVIVAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the bed return spot, 1.1 above the bed centre, rather than the body's later position,
     * along with the original mode name.
     */
    private static void writeRecovery(ServerPlayer player, DreamState state) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean(RECOVERY_ACTIVE, true);
        data.putString(RECOVERY_MODE, state.originalMode().getName());
        data.putDouble(RECOVERY_X, state.bed().getX() + 0.5);
        data.putDouble(RECOVERY_Y, state.bed().getY() + 1.1);
        data.putDouble(RECOVERY_Z, state.bed().getZ() + 0.5);
    }

    private static void clearRecovery(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.remove(RECOVERY_ACTIVE);
        data.remove(RECOVERY_MODE);
        data.remove(RECOVERY_X);
        data.remove(RECOVERY_Y);
        data.remove(RECOVERY_Z);
    }
}
