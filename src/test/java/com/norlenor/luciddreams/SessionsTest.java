/*
 * Checks that a dream ends and cleans up when its session ends: on logout, server stop, dimension
 * change, and a login that carries recovery data. K lists the persistent-data keys. woke checks
 * the full restored state of the world's player, and login builds a player in a dreamer-like state
 * and checks what placing it on the server clears.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

class SessionsTest {
    /**
     * Going by the writes in login, K[0] flags an active dream, K[1] holds a game mode name, and
     * K[2] to K[4] hold a position.
     */
    static final String[] K = {"luciddreams_active", "luciddreams_mode", "luciddreams_x", "luciddreams_y", "luciddreams_z"};

    static ServerPlayer fresh(TestWorld w) {
        return new ServerPlayer(w.server, w.level, new GameProfile(UUID.randomUUID(), "P"));
    }

    static void at(ServerPlayer p, double x, double y, double z) {
        // The list comparison checks all three coordinates for exact equality.
        assertEquals(List.of(x, y, z), List.of(p.getX(), p.getY(), p.getZ()));
    }

    static void cleared(ServerPlayer p) {
        for (String k : K) {
            assertFalse(p.getPersistentData().contains(k), k);
        }
    }

    /** Back where the body lay, as before the dream; bodies and forced chunks gone. */
    static void woke(TestWorld w) {
        assertFalse(DreamManager.isDreaming(w.player));
        assertSame(w.level, w.player.level());
        at(w.player, 0.5, 65, 0.5);
        assertEquals(GameType.SURVIVAL, w.player.gameMode());
        // Comparing with a default Abilities packs every ability field into one check.
        assertEquals(new Abilities().pack(), w.player.getAbilities().pack());
        assertFalse(w.player.isInvisible());
        assertTrue(w.level.getEntitiesOfClass(Mannequin.class, null, e -> true).isEmpty());
        assertTrue(w.level.getChunkSource().getForceLoadedChunks().isEmpty());
        cleared(w.player);
    }

    @Test
    void logoutEndsDreamWithoutMovingClock() {
        try (TestWorld w = new TestWorld()) {
            w.place(w.bed.offset(0, 3, 0), Blocks.STONE);
            // A stone three blocks above the bed keeps the dreamer in spectator mode, so the
            // logout happens during that escape.
            w.dream();
            assertEquals(GameType.SPECTATOR, w.player.gameMode());
            long time = w.time();
            w.server.getPlayerList().remove(w.player);
            woke(w);
            assertEquals(time, w.time());
        }
    }

    /**
     * A player given the active flag, flight, invulnerability and invisibility, and optionally a
     * saved mode and position. Placing it on the server must clear all of these and reset the
     * flying speed to 0.05.
     */
    static ServerPlayer login(TestWorld w, GameType mode, String saved) {
        ServerPlayer p = fresh(w);
        p.setPos(3, 64, 3);
        p.setGameMode(mode);
        Abilities a = p.getAbilities();
        a.mayfly = a.flying = a.invulnerable = true;
        a.setFlyingSpeed(0.1F);
        p.setInvisible(true);
        CompoundTag d = p.getPersistentData();
        d.putBoolean(K[0], true);
        if (saved != null) {
            d.putString(K[1], saved);
            d.putDouble(K[2], 2.5);
            d.putDouble(K[3], 66);
            d.putDouble(K[4], -3.5);
        }
        w.server.getPlayerList().placeNewPlayer(p);
        assertFalse(p.isInvisible());
        assertFalse(a.mayfly || a.flying || a.invulnerable);
        assertEquals(0.05F, a.getFlyingSpeed());
        cleared(p);
        return p;
    }

    @Test
    void loginRecoversFromCrashData() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = login(w, GameType.SURVIVAL, "adventure");
            at(p, 2.5, 66, -3.5);
            assertEquals(GameType.ADVENTURE, p.gameMode());
            assertFalse(p.getAbilities().mayBuild);
            // Without saved data the position stays at 3, 64, 3 and the mode becomes survival,
            // even for a player that started in creative.
            at(login(w, GameType.SURVIVAL, null), 3, 64, 3);
            assertEquals(GameType.SURVIVAL, login(w, GameType.CREATIVE, null).gameMode());

            // Without the active flag nothing is touched: the player stays invisible and keeps the
            // mode key.
            ServerPlayer none = fresh(w);
            none.setInvisible(true);
            none.getPersistentData().putString(K[1], "creative");
            w.server.getPlayerList().placeNewPlayer(none);
            assertTrue(none.isInvisible() && none.getPersistentData().contains(K[1]));
        }
    }

    @Test
    void serverStopEndsDreamsAndCleansLostDreamers() {
        try (TestWorld w = new TestWorld()) {
            // The bed at z -1 lies in a different chunk from the bed at z 0, which is why two
            // chunks are forced while both players dream.
            w.place(w.bed.offset(0, 0, -1), Blocks.RED_BED);
            w.amethyst(25);
            ServerPlayer lost = fresh(w);
            w.server.getPlayerList().placeNewPlayer(lost);
            lost.startSleepInBed(w.bed.offset(0, 0, -1));
            w.dream();
            assertTrue(DreamManager.isDreaming(lost));
            assertEquals(2, w.level.getChunkSource().getForceLoadedChunks().size());
            // lost is taken off the player list directly, so the stop event only ends the main
            // player's dream, and lost keeps its active flag for recovery at its next login.
            w.server.getPlayerList().getPlayers().remove(lost);
            ServerStoppingEvent.BUS.post(new ServerStoppingEvent(w.server));
            woke(w);
            assertTrue(lost.getPersistentData().getBooleanOr(K[0], false));
        }
    }

    @Test
    void sharedBedChunkStaysForcedUntilTheLastDreamEnds() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer other = fresh(w);
            w.server.getPlayerList().placeNewPlayer(other);
            // The bed at z 1 is in the same chunk as the main bed, so the one forced chunk stays
            // until both dreamers are gone.
            w.place(w.bed.offset(0, 0, 1), Blocks.RED_BED);
            other.startSleepInBed(w.bed.offset(0, 0, 1));
            w.amethyst(25);
            w.dream();
            w.server.getPlayerList().remove(w.player);
            assertEquals(1, w.level.getChunkSource().getForceLoadedChunks().size());
            w.server.getPlayerList().remove(other);
            woke(w);
        }
    }

    @Test
    void dimensionChangeEndsDreamWithoutMovingClock() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            long time = w.time();
            // After teleporting into the nether, woke expects the player back in the overworld at
            // the body's place, with the clock unchanged.
            w.player.teleportUnasked(w.server.nether(), 0, 70, 0, 0, 0);
            woke(w);
            assertEquals(time, w.time());
        }
    }
}
