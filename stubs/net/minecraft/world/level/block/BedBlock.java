// Stand-in for Minecraft's BedBlock (host class): a block players sleep in.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(String name) {
        super(name);
    }
}
