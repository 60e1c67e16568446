// Stand-in for Minecraft's Inventory (host class): a player's 36 item slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(selected, stack);
    }

    /** Merges into a stack of the same item, else takes the first empty slot. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack held = items.get(slot);
            // Fixed cap of 64 and no splitting, unlike Minecraft's per-item limit.
            if (!held.isEmpty() && held.getItem() == stack.getItem() && held.getCount() + stack.getCount() <= 64) {
                held.grow(stack.getCount());
                return true;
            }
        }
        int empty = items.indexOf(ItemStack.EMPTY);
        if (empty < 0) return false;
        items.set(empty, stack);
        return true;
    }

    /**
     * Here a stack that does not fit is lost; Minecraft drops it.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
    }

    public int countItem(Item item) {
        return items.stream().filter(stack -> stack.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }
}
