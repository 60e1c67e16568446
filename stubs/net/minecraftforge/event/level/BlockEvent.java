// Stand-in for Forge's BlockEvent (host class): a player breaking a block; cancellable.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class BlockEvent {
    private BlockEvent() {
    }

    public static final class BreakEvent {
        public static final EventBus<BreakEvent> BUS = EventBus.create();
        /**
         * Forge's BreakEvent returns this through getPos and carries the level; here neither
         * exists.
         */
        private final BlockPos pos;
        private final BlockState state;
        private final Player player;

        public BreakEvent(BlockPos pos, BlockState state, Player player) {
            this.pos = pos;
            this.state = state;
            this.player = player;
        }

        public BlockState getState() {
            return state;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
