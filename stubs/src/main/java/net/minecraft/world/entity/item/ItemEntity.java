// Stand-in for the game: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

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
    public int getHealth() { return health; }
}
