// Stand-in for the game: a block kind; its name is made from its registry id, and a liquid block carries its fluid.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    /** Notify neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;

    private final String fluidId;
    private BlockState defaultState;

    public Block() {
        this(null);
    }

    /** A liquid block: its default state holds the source form of the fluid with this id. */
    public Block(String fluidId) {
        this.fluidId = fluidId;
    }

    public BlockState defaultBlockState() {
        if (defaultState == null) {
            FluidState fluid = fluidId == null ? FluidState.EMPTY
                    : BuiltInRegistries.FLUID.get(ResourceLocation.parse(fluidId)).defaultFluidState();
            defaultState = new BlockState(this, fluid);
        }
        return defaultState;
    }

    /** The item of the same id, or air when the block has no item form. */
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this));
        return item == null ? Items.AIR : item;
    }

    public Component getName() {
        return Component.literal(Item.plainName(BuiltInRegistries.BLOCK.getKey(this)));
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
