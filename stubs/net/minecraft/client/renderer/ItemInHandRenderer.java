// Stand-in for Minecraft's ItemInHandRenderer (host class): draws the first-person hand and records what it drew.
package net.minecraft.client.renderer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private Submitted last;

    /** Draws the held item, or the bare arm when the hand is empty and the player is visible. */
    public void submitArmWithItem(Player player, float partialTick, ItemStack stack) {
        last = new Submitted(stack, stack.isEmpty() && !player.isInvisible());
    }

    /** What the last call drew. */
    public Submitted last() {
        return last;
    }

    public record Submitted(ItemStack item, boolean arm) {
    }
}
