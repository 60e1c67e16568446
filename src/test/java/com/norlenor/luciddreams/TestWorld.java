package com.norlenor.luciddreams;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The host's part for a test: a server with a stone floor and a bed at night, one player connected
 * to the local client, and ticks of both sides.
 */
final class TestWorld implements AutoCloseable {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final Minecraft minecraft = Minecraft.getInstance();
    final BlockPos bed = new BlockPos(0, 64, 0);
    final ServerPlayer player;
    final LocalPlayer client;

    TestWorld() {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 63, -8), new BlockPos(8, 63, 8))) place(pos, Blocks.STONE);
        place(bed, Blocks.RED_BED);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Dreamer");
        player = new ServerPlayer(server, level, profile);
        player.setPos(bed.getX() + 1.5, bed.getY(), bed.getZ() + 0.5);
        ClientLevel clientLevel = new ClientLevel(level);
        client = new LocalPlayer(clientLevel, profile);
        clientLevel.addFreshEntity(client);
        minecraft.level = clientLevel;
        minecraft.player = client;
        new Connection(player, client);
        server.getPlayerList().placeNewPlayer(player);
        setTime(13000);
    }

    void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState());
    }

    /** Turns floor blocks under and around the bed, in the box the dream roll counts, into amethyst. */
    void amethyst(int count) {
        for (BlockPos pos : BlockPos.betweenClosed(bed.offset(-2, -1, -2), bed.offset(2, -1, 2))) {
            if (count-- > 0) place(pos, Blocks.AMETHYST_BLOCK);
        }
    }

    void setTime(long tick) {
        server.clockManager().setTotalTicks(server.overworldClock(), tick);
    }

    long time() {
        return server.clockManager().getTotalTicks(server.overworldClock());
    }

    void sleep() {
        player.startSleepInBed(bed);
    }

    /** Ticks the server, then the client, as many times as asked. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            minecraft.tick();
        }
    }

    /** Sleeps next to nine amethyst blocks and ticks until the dream has begun on both sides. */
    void dream() {
        amethyst(9);
        sleep();
        tick(72);
    }

    @Override
    public void close() {
        server.stopServer();
        minecraft.tick();
        minecraft.player = null;
        minecraft.level = null;
        minecraft.tick();
    }
}
