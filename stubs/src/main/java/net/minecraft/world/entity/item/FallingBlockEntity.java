// Stand-in for the game: a block falling as an entity, one block a tick, placed where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private final BlockState blockState;

    public FallingBlockEntity(Level level, double x, double y, double z, BlockState blockState) {
        super(level, x, y, z, 0.98);
        this.blockState = blockState;
    }

    public BlockState getBlockState() { return blockState; }

    /** Drops one block while air is under it; on anything else places its block and leaves the level. */
    @Override
    public void tick() {
        if (level.getBlockState(blockPosition().below()).isAir()) {
            setPos(getX(), getY() - 1, getZ());
        } else {
            level.setBlock(blockPosition(), blockState, Block.UPDATE_ALL);
            discard();
        }
    }
}
