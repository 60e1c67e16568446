// Stand-in for Minecraft's ItemEntity (host class): a dropped stack a player picks up on touch.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void playerTouch(Player player) {
        if (!isAlive()) return;
        player.getInventory().add(item.copy());
        discard();
    }
}
