// Stand-in for the game: a player with an inventory and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();

    public Player(Level level, double x, double y, double z) {
        super(level, x, y, z, 0.6);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    /** Drops the stack as an item entity where the player stands. */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        ItemEntity dropped = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(dropped);
        return dropped;
    }
}
