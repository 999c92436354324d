// Stand-in for the game: a block placed in the world, with the fluid it holds (empty for most blocks).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block, FluidState fluidState) {
    public Block getBlock() { return block; }
    public FluidState getFluidState() { return fluidState; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
}
