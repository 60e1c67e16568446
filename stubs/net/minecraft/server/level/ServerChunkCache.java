// Stand-in for Minecraft's ServerChunkCache (host class): keeps the set of force-loaded chunks.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

public final class ServerChunkCache {
    private final Set<Long> forced = new HashSet<>();

    public Set<Long> getForceLoadedChunks() {
        return forced;
    }
}
