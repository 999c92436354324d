// Stand-in for the game: a player's 36 slots, the selected one being the main hand, plus the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public static final int MAX_STACK = 64;

    public final List<ItemStack> items = new ArrayList<>();
    public ItemStack offhand = new ItemStack(Items.AIR, 0);
    public int selected;

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(new ItemStack(Items.AIR, 0));
    }

    public ItemStack getSelected() { return items.get(selected); }

    /**
     * Fills stacks of the same item first, then empty slots. What fits is taken out of the given
     * stack; true when all of it fitted.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && slot.is(stack.getItem())) {
                    int moved = Math.min(MAX_STACK - slot.getCount(), stack.getCount());
                    slot.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && slot.isEmpty()) {
                    int moved = Math.min(MAX_STACK, stack.getCount());
                    items.set(i, new ItemStack(stack.getItem(), moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
