// Stand-in for the game: a count of one item kind.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** An empty stack reads as air. */
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public void shrink(int amount) { count -= amount; }
    public void grow(int amount) { count += amount; }

    /**
     * Prints "empty" or the count and plain name, such as "2 Grass Block"; the game prints the
     * count and item id.
     */
    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + item.getDescription().getString(); }
}
