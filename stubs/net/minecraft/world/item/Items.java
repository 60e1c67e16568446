// Stand-in for Minecraft's Items (host class): the items the mod and its worlds use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item PLAYER_HEAD = new Item("player_head");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword");
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet");
    public static final Item BREAD = new Item("bread");

    private Items() {
    }
}
