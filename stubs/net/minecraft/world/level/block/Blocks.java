// Stand-in for Minecraft's Blocks (host class): the blocks the mod and its worlds use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block AMETHYST_BLOCK = new Block("amethyst_block");
    public static final Block RED_BED = new BedBlock("red_bed");

    private Blocks() {
    }
}
