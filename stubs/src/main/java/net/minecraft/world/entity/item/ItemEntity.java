// Stand-in for the game: an item stack lying in the world; it catches fire standing in fire or lava.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickUpDelay;
    /** Damage an item can take before it is destroyed. */
    private int health = 5;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, x, y, z, 0.25);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public void setPickUpDelay(int ticks) { this.pickUpDelay = ticks; }

    /**
     * A negative fire counter counts up to zero first; then standing in fire or lava sets the item
     * burning, and out of them its fire burns down.
     */
    @Override
    public void tick() {
        BlockState in = level.getBlockState(blockPosition());
        int fire = getRemainingFireTicks();
        if (fire < 0) setRemainingFireTicks(fire + 1);
        else if (in.is(Blocks.FIRE) || in.is(Blocks.LAVA)) setRemainingFireTicks(20);
        else if (fire > 0) setRemainingFireTicks(fire - 1);
    }
}
