// Stand-in for Minecraft's ExperienceOrb (host class): experience a player collects on touch.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level);
        this.value = value;
        setPos(x, y, z);
    }

    /** Forge posts PlayerXpEvent.PickupXp first; cancelled, the orb stays. */
    public void playerTouch(Player player) {
        if (!isAlive() || PlayerXpEvent.PickupXp.BUS.post(new PlayerXpEvent.PickupXp(player, this))) return;
        player.giveExperiencePoints(value);
        discard();
    }
}
