// Stand-in for Minecraft's BlockState (host class): a placed block; air has no collision.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Forge's bed check: whether an entity may sleep in this block. */
    public boolean isBed(Level level, BlockPos pos, LivingEntity sleeper) {
        return block instanceof BedBlock;
    }
}
