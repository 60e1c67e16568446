// Stand-in for Minecraft's ServerPlayer (host class): the server's player; what it changes reaches
// its client through the connection.
package net.minecraft.server.level;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public Connection connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean setGameMode(GameType mode) {
        if (mode == gameType) return false;
        gameType = mode;
        mode.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        if (connection != null) connection.sendToClient(client -> client.setGameMode(mode));
        return true;
    }

    @Override
    public void onUpdateAbilities() {
        Abilities.Packed abilities = getAbilities().pack();
        if (connection != null) connection.sendToClient(client -> client.getAbilities().apply(abilities));
    }

    @Override
    public void setInvisible(boolean invisible) {
        super.setInvisible(invisible);
        if (connection != null) connection.sendToClient(client -> client.setInvisible(invisible));
    }

    @Override
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        if (connection != null) connection.teleportClient(x, y, z, getYRot(), getXRot());
    }

    /** Moves the player, to another level if the target differs; Forge may cancel a dimension change. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relative, float yaw,
            float pitch, boolean resetCamera) {
        if (target != level() && EntityTravelToDimensionEvent.BUS.post(new EntityTravelToDimensionEvent(this))) return false;
        teleportUnasked(target, x, y, z, yaw, pitch);
        return true;
    }

    /** Moves the player without asking Forge first, as a command's teleport does; Forge is told of a level change after. */
    public void teleportUnasked(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = level();
        if (target != from) {
            from.removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        setYRot(yaw);
        setXRot(pitch);
        teleportTo(x, y, z);
        if (target != from) PlayerEvent.PlayerChangedDimensionEvent.BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /** Forge posts EntityInteractSpecific; returns whether the interaction happened. */
    public boolean interactOn(Entity entity) {
        return entity.isAlive() && !PlayerInteractEvent.EntityInteractSpecific.BUS.post(
                new PlayerInteractEvent.EntityInteractSpecific(this, entity));
    }

    /** Lies down in the bed, as using a bed at night does. */
    public void startSleepInBed(BlockPos bed) {
        startSleeping(bed);
        if (connection != null) {
            connection.teleportClient(getX(), getY(), getZ(), getYRot(), getXRot());
            connection.sendToClient(client -> client.startSleeping(bed));
        }
    }

    @Override
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        super.stopSleepInBed(wakeImmediately, updateLevel);
        if (connection != null) {
            connection.sendToClient(client -> client.stopSleeping());
            connection.teleportClient(getX(), getY(), getZ(), getYRot(), getXRot());
        }
    }

    /** The client drives its own movement, so a connected player does not travel on the server. */
    @Override
    protected void aiStep() {
        if (connection == null) super.aiStep();
    }
}
