// Stand-in for Forge's PlayerXpEvent (host class): a player collecting experience; cancellable.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerXpEvent {
    private PlayerXpEvent() {
    }

    public static final class PickupXp {
        public static final EventBus<PickupXp> BUS = EventBus.create();
        private final Player player;
        /**
         * Forge exposes this orb through getOrb; this stub has no getter.
         */
        private final ExperienceOrb orb;

        public PickupXp(Player player, ExperienceOrb orb) {
            this.player = player;
            this.orb = orb;
        }

        public Player getEntity() {
            return player;
        }
    }
}
