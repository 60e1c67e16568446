/*
 * Checks on the server when a dream may start and how each kind of ending restores the player. The
 * tests use TestWorld to set the clock, lay amethyst, sleep and tick. The helpers read
 * DreamManager's dreaming flag and find the first Mannequin, the body left in the bed.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class DreamLifecycleTest {
    private static boolean dreaming(TestWorld w) {
        return DreamManager.isDreaming(w.player);
    }

    private static Mannequin body(TestWorld w) {
        return w.level.getAllEntities().stream().filter(e -> e instanceof Mannequin).map(e -> (Mannequin) e).findFirst().orElse(null);
    }

    /**
     * Sets the clock 70 ticks early so the doze ends exactly at clock. For example,
     * dreamsAt(12000) sleeps at 11930 and checks at 12000.
     */
    private static boolean dreamsAt(long clock) {
        try (TestWorld w = new TestWorld()) {
            w.setTime(clock - 70);
            w.amethyst(9);
            w.sleep();
            w.tick(70);
            return dreaming(w);
        }
    }

    @Test
    void nineAmethystDreamBeginsAfterSeventyTicks() {
        try (TestWorld w = new TestWorld()) {
            w.amethyst(9);
            w.sleep();
            // On nine amethyst blocks the dream has not begun after 69 ticks and begins on the
            // 70th.
            w.tick(69);
            assertFalse(dreaming(w));
            w.tick(1);
            Mannequin body = body(w);
            assertEquals(w.bed, body.getSleepingPos().orElseThrow());
            assertEquals(w.player.getGameProfile(), body.getProfile().profile());
            Abilities a = w.player.getAbilities();
            assertTrue(a.mayfly && a.flying && a.invulnerable && w.player.isInvisible() && !w.player.isSleeping());
            assertEquals(0.10F, a.getFlyingSpeed());
            // The dreamer starts at 64 + 1.8 = 65.8, above the bed at y 64.
            assertEquals(65.8, w.player.getY(), 1e-9);
            assertTrue(w.level.getChunkSource().getForceLoadedChunks().contains(ChunkPos.containing(w.bed).pack()));
            assertTrue(w.player.getPersistentData().getBooleanOr("luciddreams_active", false));
            // The start adds 1200 to the clock, so 13000 + 70 ticks asleep + 1200 = 14270.
            assertEquals(13000 + 70 + 1200, w.time());
            assertTrue(DreamNetwork.isClientDreaming() && ClientDreams.isDreamingVisual());
        }
    }

    @Test
    void failedRollHoldsForThatSleep() {
        try (TestWorld w = new TestWorld()) {
            w.player.getRandom().setSeed(0); // first roll 0.73: no dream at chance 0.10
            w.sleep();
            w.tick(1);
            // Amethyst laid after the failed roll does not help this sleep. Only a fresh sleep
            // rolls again.
            w.amethyst(9);
            w.tick(100);
            assertFalse(dreaming(w));
            w.player.stopSleepInBed(true, true);
            w.tick(1);
            w.sleep();
            w.tick(70);
            assertTrue(dreaming(w));
        }
    }

    @Test
    void dreamStartsOnlyInsideTheClockWindow() {
        // The window runs from 12000 to 20474 of the day, and the next day's 44474 counts as well.
        assertFalse(dreamsAt(11999));
        assertTrue(dreamsAt(12000));
        assertTrue(dreamsAt(24000 + 20474));
        assertFalse(dreamsAt(20475));
    }

    @Test
    void lowCeilingEscapesAsSpectatorUntilEntryComplete() {
        try (TestWorld w = new TestWorld()) {
            w.place(w.bed.offset(0, 3, 0), Blocks.STONE);
            w.place(w.bed.offset(0, 6, 0), Blocks.STONE);
            w.dream();
            assertEquals(GameType.SPECTATOR, w.client.gameMode());
            w.tick(64);
            assertEquals(GameType.SURVIVAL, w.player.gameMode());
            assertEquals(GameType.SURVIVAL, w.client.gameMode());
            assertTrue(w.player.getY() > 71 && w.level.noCollision(w.player, w.player.getBoundingBox()));
            assertEquals(w.player.getY(), w.client.getY());
            assertTrue(dreaming(w) && w.player.getAbilities().flying);
        }
    }

    @Test
    void daylightWakesNormallyFirstWakeWinsAndRemovedBedIsEmergency() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            w.setTime(21673);
            w.tick(2); // 21675: normal wake
            // Hurting the body after the normal wake has begun does not cut it short. The dream
            // still ends 112 ticks after the wake began, with the clock at 24000.
            body(w).hurtServer(w.level, new DamageSource("mob", null), 1F);
            w.tick(111);
            assertTrue(dreaming(w));
            w.tick(1);
            assertFalse(dreaming(w));
            assertEquals(24000, w.time());
        }
        try (TestWorld w = new TestWorld()) {
            w.dream();
            w.place(w.bed, Blocks.AIR);
            w.tick(5);
            assertTrue(dreaming(w));
            w.tick(1);
            assertFalse(dreaming(w));
            // After the emergency wake the clock has moved only by the 6 ticks that passed, with
            // no jump to 24000.
            assertEquals(13000 + 72 + 1200 + 6, w.time());
        }
    }

    @Test
    void wakeKeyEndsTheDream112TicksLaterAndRestoresEverything() {
        try (TestWorld w = new TestWorld()) {
            // A packed copy of the abilities from before the dream, compared with both the server
            // and client copies afterwards.
            Abilities.Packed abilities = w.player.getAbilities().pack();
            w.dream();
            w.tick(64);
            w.minecraft.options.keyMappings.stream().filter(k -> k.getName().equals("key.luciddreams.wake")).findFirst().orElseThrow().click();
            w.tick(112); // request sent on the first of these
            assertTrue(dreaming(w));
            w.tick(1);
            assertFalse(dreaming(w) || DreamNetwork.isClientDreaming() || ClientDreams.isDreamingVisual());
            assertEquals(24000, w.time());
            assertEquals(0, w.player.position().distanceToSqr(0.5, 65, 0.5));
            assertEquals(0, w.client.position().distanceToSqr(0.5, 65, 0.5));
            assertEquals(GameType.SURVIVAL, w.player.gameMode());
            assertEquals(abilities, w.player.getAbilities().pack());
            assertEquals(abilities, w.client.getAbilities().pack());
            assertFalse(w.player.isInvisible() || w.client.isInvisible());
            assertTrue(w.level.getChunkSource().getForceLoadedChunks().isEmpty());
            assertFalse(w.player.getPersistentData().contains("luciddreams_active"));
            assertNull(body(w));
        }
    }
}
