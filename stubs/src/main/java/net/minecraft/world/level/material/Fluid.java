// Stand-in for the game: a fluid kind in its source or flowing form.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final Holder<FluidType> type;
    private final boolean source;
    private final String bucketId;
    private final String blockId;

    public Fluid(Holder<FluidType> type, boolean source, String bucketId, String blockId) {
        this.type = type;
        this.source = source;
        this.bucketId = bucketId;
        this.blockId = blockId;
    }

    public FluidType getFluidType() { return type.value(); }
    public boolean isSource() { return source; }
    public Item getBucket() { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(bucketId)); }
    /**
     * A new state is made on each call, where the game returns one cached state; only the record's
     * equals makes two calls match.
     */
    public FluidState defaultFluidState() { return new FluidState(this); }

    /** The liquid block holding this fluid. */
    public BlockState createLegacyBlock() {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockId));
        return new BlockState(block, defaultFluidState());
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
}
