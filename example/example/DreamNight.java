/*
 * Runs one scripted dream night from the console and prints what happens at each stage. main loads
 * the mod first and then reaches Night.run by reflection, so Night's static server and client are
 * built only after loading. run builds a stone platform with an amethyst centre, a bed with a
 * stone block above it, a zombie, and a player paired between server and client. It sets the clock
 * to 13000 and drives both sides through the same tick helper from sleep to dream, entry rise,
 * rendering, flight, sound, the wake key and the return fade. Each printed line is stamped with
 * the shared tick counter.
 */
package example;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.platform.InputConstants;
import com.norlenor.luciddreams.DreamManager;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLLoader;

import org.lwjgl.openal.AL10;

/**
 * Does the host's part for one dream night: loads the mod, builds a small world, connects a player
 * and ticks server and client while the player sleeps, dreams, flies and wakes.
 */
public final class DreamNight {
    public static void main(String[] args) throws Exception {
        // The loader must run before any host class loads, so the night is reached by name.
        FMLLoader.loadMod("com.norlenor.luciddreams.MainMod", Dist.CLIENT);
        // getMethod("run").invoke(null) calls the static method; an exception thrown inside run
        // comes out wrapped in InvocationTargetException, which main passes on through its throws
        // clause.
        Class.forName("example.DreamNight$Night").getMethod("run").invoke(null);
    }

    /**
     * SERVER and CLIENT are static, so they are created when this class is first initialised.
     * Class.forName(String) in main triggers that, after the mod has loaded.
     */
    public static final class Night {
        private static final MinecraftServer SERVER = new MinecraftServer();
        private static final Minecraft CLIENT = Minecraft.getInstance();
        /**
         * Counts the paired server and client ticks since run began. tick() advances it and
         * print() stamps it, and run also uses it as a loop bound and to time the wake.
         */
        private static int tick;

        public static void run() {
            ServerLevel level = SERVER.overworld();
            BlockPos bed = new BlockPos(0, 64, 0);
            // Lays a 17×17 floor at y 63 from -8 to 8 inclusive. The 3×3 centre where both |x| and
            // |z| are at most 1 becomes amethyst, which gives the nine amethyst blocks the
            // lifecycle tests also lay, and the bed stands on them.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 63, -8), new BlockPos(8, 63, 8))) {
                level.setBlock(pos, (Math.abs(pos.getX()) <= 1 && Math.abs(pos.getZ()) <= 1 ? Blocks.AMETHYST_BLOCK : Blocks.STONE).defaultBlockState());
            }
            level.setBlock(bed, Blocks.RED_BED.defaultBlockState());
            // The stone four blocks above the bed stands in the rising dreamer's path, so the run
            // goes through the roof escape that the "roof escape" print reports.
            level.setBlock(bed.offset(0, 4, 0), Blocks.STONE.defaultBlockState());
            Zombie zombie = new Zombie(level);
            zombie.setPos(6.5, 64, 0.5);
            level.addFreshEntity(zombie);
            GameProfile profile = new GameProfile(UUID.randomUUID(), "Dreamer");
            ServerPlayer player = new ServerPlayer(SERVER, level, profile);
            player.setPos(1.5, 64, 0.5);
            // The client level and local player are installed on CLIENT, so the CLIENT.tick()
            // calls and renders below act on them. The Connection pairs the server player with the
            // local player and is not kept.
            ClientLevel clientLevel = new ClientLevel(level);
            LocalPlayer local = new LocalPlayer(clientLevel, profile);
            clientLevel.addFreshEntity(local);
            CLIENT.level = clientLevel;
            CLIENT.player = local;
            new Connection(player, local);
            SERVER.getPlayerList().placeNewPlayer(player);
            // 13000 lies inside the clock window in which the lifecycle tests find that dreams may
            // start, from 12000 up to 20474 of the day.
            SERVER.clockManager().setTotalTicks(SERVER.overworldClock(), 13000);
            print("night falls: clock %d", clock());

            player.startSleepInBed(bed);
            while (!DreamManager.isDreaming(player) && tick < 200) tick(1);
            // The Mannequin is the body left in the bed, carrying the player's profile and a
            // sleeping pose.
            Mannequin body = level.getEntitiesOfClass(Mannequin.class, null, mannequin -> true).get(0);
            print("dream began after %d sleep ticks: clock %d, body of %s sleeping=%s at %s, forced chunks %s",
                    tick, clock(), body.getProfile().profile().name(), body.isSleeping(), body.position(),
                    level.getChunkSource().getForceLoadedChunks());
            print("roof escape: server mode %s at y %.2f, flying=%s invisible=%s", player.gameMode(), player.getY(),
                    player.getAbilities().flying, player.isInvisible());
            // Four steps of 16 ticks cover the first 64 ticks of the entry rise. Each step prints
            // the client's height and the active post effect.
            for (int step = 0; step < 4; step++) {
                tick(16);
                print("entry rise: client y %.2f, post effect %s", local.getY(), CLIENT.gameRenderer.currentPostEffect());
            }
            // Two more ticks bring the entry to 66 ticks past the dream start before the print
            // reports the server-side game mode.
            tick(2);
            print("entry complete: server mode %s at y %.2f (zombie targets %s)", player.gameMode(), player.getY(),
                    zombie.getTarget() == null ? "nothing" : zombie.getTarget().getClass().getSimpleName());
            // Renders one frame with DeltaTracker.ONE. The fog, GUI, avatars and hand printed
            // below all come from this single Frame.
            GameRenderer.Frame frame = CLIENT.gameRenderer.render(DeltaTracker.ONE);
            print("fog %.0f..%.0f (sky %.0f, changed=%s), colour %.2f %.2f %.2f", frame.fog().environmentalStart,
                    frame.fog().environmentalEnd, frame.fog().skyEnd, frame.fogChanged(), frame.fogColor().getRed(),
                    frame.fogColor().getGreen(), frame.fogColor().getBlue());
            print("HUD layers shown %s", frame.guiLayers());
            frame.gui().fills.forEach(fill -> print("overlay fill %08X", fill.colour()));
            frame.gui().texts.forEach(text -> print("overlay text \"%s\" at %d,%d", text.text(), text.x(), text.y()));
            // Each avatar's state is cast to AvatarRenderState to reach its id and name tag.
            frame.avatars().forEach(avatar -> print("avatar %d: %s tint %08X, name tag %s", ((AvatarRenderState) avatar.state()).id,
                    avatar.renderType().name(), avatar.tint(), ((AvatarRenderState) avatar.state()).nameTag));
            print("held item drawn: %s", frame.hand().item());

            // Holding the forward key across 30 ticks moves the client in the direction it faces.
            // The print then compares client and server positions.
            CLIENT.options.keyUp.setDown(true);
            tick(30);
            CLIENT.options.keyUp.setDown(false);
            print("flew forward: client at %s, server at %s, post effect %s", local.position(), player.position(),
                    CLIENT.gameRenderer.currentPostEffect());
            // A hostile sound played at the zombie's position, whose OpenAL pitch the next loop
            // samples every 5 ticks over 15 ticks.
            CLIENT.getSoundManager().play(new SimpleSoundInstance(SoundEvents.ZOMBIE_AMBIENT, SoundSource.HOSTILE, 1.0F, 1.0F,
                    RandomSource.create(), zombie.getX(), zombie.getY(), zombie.getZ()));
            for (int step = 0; step < 3; step++) {
                tick(5);
                for (SoundInstance sound : CLIENT.getSoundManager().getPlayingSounds()) {
                    // The channel's source id is handed straight to AL10.alGetSourcef, so the
                    // printed pitch is the value OpenAL holds for that source.
                    Channel channel = CLIENT.getSoundManager().getChannel(sound);
                    print("playing %s %s (%s) at AL pitch %.3f", sound.getClass().getSimpleName(), sound.getIdentifier(),
                            sound.getSource(), AL10.alGetSourcef(channel.getSource(), AL10.AL_PITCH));
                }
            }

            // Pressing and releasing R at once counts as a single press. start records the tick so
            // the wake can be timed from it.
            CLIENT.options.key(InputConstants.KEY_R, true);
            CLIENT.options.key(InputConstants.KEY_R, false);
            int start = tick;
            tick(1);
            CLIENT.gameRenderer.render(DeltaTracker.ONE).gui().fills.forEach(fill -> print("pressed R, waking: overlay fill %08X", fill.colour()));
            tick(60);
            CLIENT.gameRenderer.render(DeltaTracker.ONE).gui().fills.forEach(fill -> print("fading to black: overlay fill %08X", fill.colour()));
            while (DreamManager.isDreaming(player) && tick - start < 200) tick(1);
            Abilities abilities = player.getAbilities();
            print("woke after %d ticks at %s: mode %s, flying=%s mayfly=%s invulnerable=%s, invisible=%s", tick - start,
                    player.position(), player.gameMode(), abilities.flying, abilities.mayfly, abilities.invulnerable,
                    player.isInvisible());
            // clock() % 24000 gives the time of day; for example, a clock of 24000 prints tick 0
            // of the day.
            print("clock %d (tick %d of the day), forced chunks %s, bodies left %d, recovery data %s", clock(), clock() % 24000,
                    level.getChunkSource().getForceLoadedChunks(), level.getEntitiesOfClass(Mannequin.class, null, m -> true).size(),
                    player.getPersistentData().contains("luciddreams_active"));
            // The 24 ticks after waking cover the return fade, which the client test follows for
            // 23 ticks before it finds the earlier post effect back.
            tick(24);
            print("after the return fade: post effect %s, smooth camera %s, sounds playing %d", CLIENT.gameRenderer.currentPostEffect(),
                    CLIENT.options.smoothCamera, CLIENT.getSoundManager().getPlayingSounds().size());
            SERVER.stopServer();
            CLIENT.getSoundManager().close();
        }

        private static long clock() {
            // Reads the overworld clock's total ticks, including any jump made by the mod.
            return SERVER.clockManager().getTotalTicks(SERVER.overworldClock());
        }

        private static void tick(int ticks) {
            // Each pass ticks the server first and then the client, and advances the shared
            // counter once per pass.
            for (int i = 0; i < ticks; i++, tick++) {
                SERVER.tickServer();
                CLIENT.tick();
            }
        }

        private static void print(String format, Object... args) {
            // Pads the tick count to four columns so the printed lines stay aligned.
            System.out.printf("[tick %4d] %s%n", tick, String.format(format, args));
        }
    }
}
