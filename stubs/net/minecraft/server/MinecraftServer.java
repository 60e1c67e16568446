// Stand-in for Minecraft's MinecraftServer (host class): the overworld and nether, the world clock,
// the player list and the server tick.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final PlayerList playerList = new PlayerList();
    private final Holder<WorldClock> overworldClock;
    private final ServerLevel overworld = new ServerLevel(this);
    /**
     * Only an overworld and a nether exist here; Minecraft's server also has the end.
     */
    private final ServerLevel nether = new ServerLevel(this);

    public MinecraftServer() {
        Registry<WorldClock> clocks = new Registry<>();
        overworldClock = clocks.register(WorldClocks.OVERWORLD, new WorldClock("overworld"));
        registryAccess.add(Registries.WORLD_CLOCK, clocks);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public Holder<WorldClock> overworldClock() {
        return overworldClock;
    }

    /** Advances the clock, handles what clients sent, then ticks every entity; players post PlayerTickEvent.Post. */
    public void tickServer() {
        clockManager.addTicks(overworldClock, 1);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            if (player.connection != null) player.connection.handleServerbound();
        }
        for (ServerLevel level : List.of(overworld, nether)) {
            for (Entity entity : level.getAllEntities()) {
                if (level.getEntity(entity.getUUID()) != entity) continue;
                entity.tick();
                // Only the Post player tick event is posted here; Forge also posts a Pre event
                // before each player tick.
                if (entity instanceof Player player) TickEvent.PlayerTickEvent.Post.BUS.post(new TickEvent.PlayerTickEvent.Post(player));
            }
        }
    }

    /** Forge posts ServerStoppingEvent before the players leave. */
    public void stopServer() {
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
    }
}
