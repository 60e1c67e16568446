// Stand-in for Minecraft's ServerPlayerGameMode (host class): a server player's block hits, block breaking and item use, posting Forge's events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Forge posts LeftClickBlock as the player starts hitting a block; returns whether breaking started. */
    public boolean handleBlockBreakAction(BlockPos pos) {
        return !player.level().getBlockState(pos).isAir()
                && !PlayerInteractEvent.LeftClickBlock.BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos));
    }

    /** Forge posts BreakEvent; a cancelled break leaves the block. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir() || BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(pos, state, player))) return false;
        player.level().setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    /** Forge posts RightClickBlock; returns whether the click reached the block. */
    public boolean useItemOn(BlockPos pos) {
        return !player.level().getBlockState(pos).isAir()
                && !PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos));
    }

    /** Forge posts RightClickItem; returns whether the item was used. */
    public boolean useItem(ItemStack stack) {
        return !stack.isEmpty() && !PlayerInteractEvent.RightClickItem.BUS.post(new PlayerInteractEvent.RightClickItem(player));
    }
}
