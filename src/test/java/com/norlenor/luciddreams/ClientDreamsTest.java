/*
 * Checks what the player sees during a dream by rendering frames through TestWorld and reading
 * their post effect, GUI fills and texts, fog, avatars, held item and camera roll. Each test opens
 * a TestWorld in try-with-resources, enters a dream with dream(), then ticks and renders. The wake
 * test also registers a method reference as an AutoCloseable, so the post effect it installs on
 * the shared renderer is cleared afterwards.
 */
package com.norlenor.luciddreams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.norlenor.luciddreams.mixin.GameRendererAccessor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer.Frame;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ClientDreamsTest {
    static Frame fr(TestWorld w) {
        // Renders a fresh frame each call, so a call after ticking sees the state of that moment.
        return w.minecraft.gameRenderer.render(DeltaTracker.ONE);
    }

    static Identifier blur(String name) {
        // For example, blur("fast") is luciddreams:dream_blur_fast.
        return Identifier.parse("luciddreams:dream_blur_" + name);
    }

    static List<String> texts(TestWorld w) {
        return fr(w).gui().texts.stream().map(t -> t.text()).toList();
    }

    @Test
    void wakeKeyWakesThroughBlackAndReturnFade() throws Exception {
        // Resources close in reverse order: first the TestWorld, then clearPostEffect on the
        // shared Minecraft renderer. The invert effect set below therefore does not carry over to
        // other tests.
        try (AutoCloseable c = Minecraft.getInstance().gameRenderer::clearPostEffect; TestWorld w = new TestWorld()) {
            var o = w.minecraft.options;
            assertEquals("Lucid Dreams", o.keyMappings.stream().filter(k -> k.getName().equals("key.luciddreams.wake"))
                    .findAny().get().getCategory().label().getString());
            var invert = Identifier.parse("minecraft:invert");
            ((GameRendererAccessor) w.minecraft.gameRenderer).lucidDreams$setPostEffect(invert);
            // Starting with smooth camera off lets the test see the dream turn it on and the wake
            // turn it off again.
            o.smoothCamera = false;
            w.dream();
            // This press comes during the entry and does not start a wake: the dream lasts through
            // the 121 ticks that follow, and the 112-tick countdown only begins with the second
            // press.
            o.key(82, true);
            assertEquals(List.of(), texts(w));
            w.tick(61);
            assertTrue(o.smoothCamera);
            Set<Identifier> seen = new HashSet<>();
            // Turning 30 degrees per tick for 10 ticks collects the blur variants that motion
            // selects, and the last frame of the run shows the fast one.
            for (int i = 1; i <= 10; i++) {
                w.client.setYRot(i * 30);
                w.tick(1);
                seen.add(fr(w).postEffect());
            }
            assertTrue(seen.contains(blur("moving")));
            assertEquals(blur("fast"), fr(w).postEffect());
            // After 49 still ticks the blur is the still variant and the wake prompt is on screen,
            // 120 ticks after dream(). One tick later the prompt is gone.
            w.tick(49);
            assertEquals(blur("still"), fr(w).postEffect());
            assertEquals(List.of("Press R to wake up"), texts(w));
            w.tick(1);
            assertEquals(List.of(), texts(w));
            o.key(82, true);
            // The dream lasts for all 112 ticks after the press. The 113th frame holds an opaque
            // black fill, and the next tick ends the dream and smooth camera.
            for (int i = 0; i < 112; i++) {
                assertTrue(DreamManager.isDreaming(w.player));
                w.tick(1);
                seen.add(fr(w).postEffect());
            }
            assertTrue(fr(w).gui().fills.stream().anyMatch(f -> f.colour() == 0xFF000000));
            w.tick(1);
            assertFalse(DreamManager.isDreaming(w.player) || o.smoothCamera);
            assertEquals(1, fr(w).guiLayers().size());
            for (int i = 0; i < 23; i++) {
                seen.add(fr(w).postEffect());
                w.tick(1);
            }
            // The set removes duplicates, so the count is the number of distinct dream blur ids
            // seen over the whole run, which must be 7.
            assertEquals(7, seen.stream().filter(e -> String.valueOf(e).startsWith("luciddreams:dream_blur_")).count());
            Frame after = fr(w);
            assertEquals(invert, after.postEffect());
            assertEquals(List.of(), after.gui().fills);
            // Outside the dream the frame shows 10 GUI layers, against the single layer shown
            // during the dream and just after waking.
            assertEquals(10, after.guiLayers().size());
        }
    }

    @Test
    void entryRiseThenFlight() {
        try (TestWorld w = new TestWorld()) {
            // The stone sits four up and three ahead in z, clear of the rise but in the path of
            // forward flight.
            w.place(w.bed.offset(0, 4, 3), Blocks.STONE);
            var o = w.minecraft.options;
            w.dream();
            w.tick(60);
            double y = w.client.getY();
            w.tick(1);
            assertTrue(y < w.client.getY());
            // After 61 ticks the rise has stopped 64 + 1.8 + 2.6 = 68.4 above the floor.
            assertEquals(64 + 1.8 + 2.6, w.client.getY(), 1e-6);
            o.key(87, true);
            w.tick(10);
            o.key(87, false);
            // Holding the key reaches a z speed of 0.22. After release each tick multiplies it by
            // 0.97, so one tick gives 0.2134.
            assertEquals(0.22, w.client.getDeltaMovement().z, 1e-6);
            w.tick(1);
            assertEquals(0.22 * 0.97, w.client.getDeltaMovement().z, 1e-6);
            w.tick(6);
            // Six ticks later the speed has turned negative with the box no further than z 3,
            // meaning the client bounced back off the stone.
            assertTrue(w.client.getDeltaMovement().z < 0 && w.client.getBoundingBox().maxZ <= 3);
            // This entry and flight send nothing to the server, while the roof-escape test below
            // expects exactly one packet.
            assertEquals(0, w.client.connection.sentToServer);
        }
    }

    @Test
    void roofEscapeCompletesEntryOnce() {
        try (TestWorld w = new TestWorld()) {
            w.place(w.bed.offset(0, 4, 0), Blocks.STONE);
            w.dream();
            w.tick(61);
            // With stone directly four above the bed, the rise ends 3.25 higher than in the open:
            // 64 + 1.8 + 3.25 + 2.6 = 71.65.
            assertEquals(64 + 1.8 + 3.25 + 2.6, w.client.getY(), 1e-6);
            w.tick(20);
            assertEquals(GameType.SURVIVAL, w.player.gameMode());
            assertEquals(1, w.client.connection.sentToServer);
        }
    }

    @Test
    void dreamFogHudScreensAvatarsAndHand() {
        try (TestWorld w = new TestWorld()) {
            var m = w.minecraft;
            var other = new LocalPlayer(m.level, new GameProfile(UUID.randomUUID(), "Other"));
            m.level.addFreshEntity(other);
            var helmet = new ItemStack(Items.DIAMOND_HELMET);
            other.setItemSlot(EquipmentSlot.HEAD, helmet);
            w.client.setItemSlot(EquipmentSlot.HEAD, helmet);
            w.client.getInventory().setSelectedItem(new ItemStack(Items.BREAD));
            Frame before = fr(w);
            m.setScreen(new InventoryScreen());
            assertTrue(m.screen instanceof InventoryScreen);
            w.dream();
            // During the dream the pause screen may open but the inventory may not, so the pause
            // screen stays.
            m.setScreen(new PauseScreen());
            m.setScreen(new InventoryScreen());
            assertTrue(m.screen instanceof PauseScreen);
            m.setScreen(null);

            Frame in = fr(w);
            assertFalse(before.fogChanged());
            assertEquals(0.62F, before.fogColor().getRed());
            assertTrue(in.fogChanged());
            assertEquals(3, in.fog().environmentalStart);
            // The dream fog colour mixes the normal red: 0.62 × 0.42 + 0.48 = 0.7404.
            assertEquals(0.62F * 0.42F + 0.48F, in.fogColor().getRed(), 1e-6);
            assertEquals(1, in.guiLayers().size());
            assertEquals(Items.BREAD, before.hand().item().getItem());
            assertTrue(in.hand().item().isEmpty());

            assertEquals(List.of(-1, -1), before.avatars().stream().map(a -> a.tint()).toList());
            var own = in.avatars().get(0);
            var rest = in.avatars().get(1);
            // Index 0 is taken as the player's own avatar: it is drawn translucent and tinted,
            // without helmet or name tag, and moved by its pose matrix. The other player stays
            // untinted (-1) with its helmet.
            assertEquals(0x99DCEAFF, own.tint());
            assertEquals("entity_translucent_cull_item_target", own.renderType().name());
            assertTrue(own.state().headEquipment.isEmpty() && own.state().nameTag == null);
            assertNotEquals(0, own.poseStack().pose().m31());
            assertEquals(-1, rest.tint());
            assertEquals(helmet, rest.state().headEquipment);
        }
    }

    @Test
    void emergencyWakeFlashesAndShakes() {
        try (TestWorld w = new TestWorld()) {
            w.dream();
            w.place(w.bed, Blocks.AIR);
            var flashes = new HashSet<Integer>();
            for (int i = 0; i < 4; i++) {
                w.tick(1);
                // Removing the bed triggers the emergency wake: for four ticks the camera rolls
                // and the second fill changes colour. The four colours below are collected in a
                // set, so order does not matter.
                assertNotEquals(0, fr(w).camera().getRoll());
                flashes.add(fr(w).gui().fills.get(1).colour());
            }
            assertEquals(Set.of(0xE8FF2020, 0xD8FFFFFF, 0xD8D00000, 0x88FFFFFF), flashes);
            w.tick(2);
            Frame after = fr(w);
            // Two ticks later the roll, the post effect and all fills are gone.
            assertEquals(0, after.camera().getRoll());
            assertNull(after.postEffect());
            assertEquals(List.of(), after.gui().fills);
        }
    }
}
