/*
 * Tests the body a player leaves while dreaming, and the dreamer's own limits. Each test builds a
 * new TestWorld, whose dream() lays amethyst, sleeps and ticks 72 times, then acts on the
 * Mannequin in the level, on zombies or on the player. Results are checked through
 * DreamManager.isDreaming, health, targets and return values. Wake-ups are checked only after a
 * few ticks of both sides, never at once. Try-with-resources closes each world, which stops its
 * server and clears the client's player and level.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SleepingBodyTest {
    /**
     * get(0) throws if the level holds no Mannequin, so callers must have run dream() first.
     */
    static Mannequin body(TestWorld w) {
        return w.level.getEntitiesOfClass(Mannequin.class, null, e -> true).get(0);
    }

    /**
     * The zombie stands over x and z 0.5, the column of the bed at 0,64,0, so y alone sets how far
     * above or below it is.
     */
    static Zombie zombie(TestWorld w, double y) {
        Zombie z = new Zombie(w.level);
        z.setPos(0.5, y, 0.5);
        return z;
    }

    @Test
    void mobHitOnBodyHurtsOwnerAndWakesThem() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            Mannequin body = body(w);
            // The hit returns false and the body keeps its 20 health, while the 4 damage lands on
            // the owner instead, taking them from 20 to 16.
            assertFalse(body.hurtServer(w.level, new DamageSource("mob", zombie(w, 64)), 4));
            assertEquals(20, body.getHealth());
            assertEquals(16, w.player.getHealth());
            // Waking is not immediate: only after five ticks must the dream be over and the body
            // gone.
            w.tick(5);
            assertFalse(DreamManager.isDreaming(w.player));
            assertFalse(body.isAlive());
        }
    }

    @Test
    void touchingBodyWakesOwner() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            ServerPlayer other = new ServerPlayer(w.server, w.level, new GameProfile(UUID.randomUUID(), "Other"));
            // interactOn returns false, so the touch itself is refused, yet it still wakes the
            // owner within five ticks.
            assertFalse(other.interactOn(body(w)));
            w.tick(5);
            assertFalse(DreamManager.isDreaming(w.player));
        }
    }

    @Test
    void zombiesHuntCloserBodyOfSurvivalDreamerOnly() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            // Both zombies share the bed's column and differ only in height, and tick() is what
            // lets each pick a target.
            Zombie below = zombie(w, 58), above = zombie(w, 72);
            below.tick();
            above.tick();
            assertSame(body(w), below.getTarget());
            assertSame(w.player, above.getTarget());
        }
        // In creative the dream still starts, but the zombie's tick leaves it with no target at
        // all.
        try (TestWorld w = new TestWorld()) {
            w.player.setGameMode(GameType.CREATIVE);
            w.dream();
            Zombie z = zombie(w, 58);
            z.tick();
            assertTrue(DreamManager.isDreaming(w.player));
            assertNull(z.getTarget());
        }
    }

    /**
     * Tries twelve dreamer actions and reports whether each took effect, from melee and an arrow
     * credited to the player, through a 3-XP orb, the floor block at 5,63,5, the bed, the bread,
     * the zombie and dropping, to riding and a nether teleport. Java evaluates the initializer
     * left to right, so the bread count is checked only after drop(true) has run.
     */
    static boolean[] act(TestWorld w) {
        ServerPlayer p = w.player;
        BlockPos pos = new BlockPos(5, 63, 5);
        Zombie z = zombie(w, 64);
        p.attack(z);
        int xp = p.getExperience();
        new ExperienceOrb(w.level, 0, 64, 0, 3).playerTouch(p);
        p.getInventory().setSelectedItem(new ItemStack(Items.BREAD));
        return new boolean[] {z.getHealth() < 20, z.hurtServer(w.level, new DamageSource("arrow", p), 1),
            p.getExperience() > xp, p.gameMode.handleBlockBreakAction(pos), p.gameMode.destroyBlock(pos),
            p.gameMode.useItemOn(w.bed), p.gameMode.useItem(p.getInventory().getSelectedItem()), p.interactOn(z),
            p.drop(true) != null, p.getInventory().countItem(Items.BREAD) == 0, p.startRiding(z),
            p.teleportTo(w.server.nether(), 0, 64, 0, Set.of(), 0, 0, false)};
    }

    @Test
    void dreamerActionsCancelledOnlyWhileDreaming() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            // A new boolean[12] is all false, so every action must fail while dreaming.
            assertArrayEquals(new boolean[12], act(w));
            // With the body discarded and six ticks run, the same twelve actions must now all
            // succeed.
            body(w).discard();
            w.tick(6);
            boolean[] awake = new boolean[12];
            Arrays.fill(awake, true);
            assertArrayEquals(awake, act(w));
        }
    }

    @Test
    void dreamerIsIntangible() {
        try (TestWorld w = new TestWorld()) {
            // Before the dream the player can be pushed and picked. During it neither side's
            // player can, and touching the bread neither picks it up nor removes the item.
            assertTrue(w.player.isPushable() && w.player.isPickable());
            w.dream();
            ItemEntity item = new ItemEntity(w.level, 0, 64, 0, new ItemStack(Items.BREAD));
            w.player.touch(item);
            assertFalse(w.player.isPushable() || w.player.isPickable() || w.client.isPushable());
            assertTrue(item.isAlive());
            assertEquals(0, w.player.getInventory().countItem(Items.BREAD));
        }
    }

    @Test
    void clientSkipsTravelWhileServerTravels() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            double x = w.client.getX();
            // The same input moves the server player but leaves the client's copy where it was.
            w.client.travel(new Vec3(1, 0, 0));
            w.player.travel(new Vec3(1, 0, 0));
            assertEquals(x, w.client.getX());
            assertTrue(w.player.getX() > x);
        }
    }
}
