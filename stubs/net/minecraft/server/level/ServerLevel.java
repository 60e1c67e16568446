// Stand-in for Minecraft's ServerLevel (host class): the server's world, its clock and forced chunks.
package net.minecraft.server.level;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Returns whether the chunk's forced state changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long chunk = new ChunkPos(x, z).pack();
        return forced ? chunkSource.getForceLoadedChunks().add(chunk) : chunkSource.getForceLoadedChunks().remove(chunk);
    }

    /** Every chunk's entities are always loaded here, so there is nothing to wait for. */
    public void waitForEntities(ChunkPos chunk, int radius) {
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerClockManager clockManager() {
        return server.clockManager();
    }

    public long getOverworldClockTime() {
        Holder<WorldClock> overworld = registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD);
        return clockManager().getTotalTicks(overworld);
    }
}
