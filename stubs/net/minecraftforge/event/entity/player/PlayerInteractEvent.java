// Stand-in for Forge's PlayerInteractEvent (host class): a player's clicks on blocks, items and entities; cancellable.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class PlayerInteractEvent {
    private final Player player;
    /**
     * The position is stored, but unlike Forge's event, which has getPos, getHand and getFace,
     * this stub gives no getter for it and keeps no hand or face.
     */
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public Player getEntity() {
        return player;
    }

    public static final class LeftClickBlock extends PlayerInteractEvent {
        public static final EventBus<LeftClickBlock> BUS = EventBus.create();

        public LeftClickBlock(Player player, BlockPos pos) {
            super(player, pos);
        }
    }

    public static final class RightClickBlock extends PlayerInteractEvent {
        public static final EventBus<RightClickBlock> BUS = EventBus.create();

        public RightClickBlock(Player player, BlockPos pos) {
            super(player, pos);
        }
    }

    public static final class RightClickItem extends PlayerInteractEvent {
        public static final EventBus<RightClickItem> BUS = EventBus.create();

        public RightClickItem(Player player) {
            super(player, player.blockPosition());
        }
    }

    public static final class EntityInteractSpecific extends PlayerInteractEvent {
        public static final EventBus<EntityInteractSpecific> BUS = EventBus.create();
        private final Entity target;

        public EntityInteractSpecific(Player player, Entity target) {
            super(player, target.blockPosition());
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
