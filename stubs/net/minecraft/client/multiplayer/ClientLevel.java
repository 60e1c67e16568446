// Stand-in for Minecraft's ClientLevel (host class): the client's copy of the world, sharing its server's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level server) {
        super(server, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
