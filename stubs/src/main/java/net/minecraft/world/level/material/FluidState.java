// Stand-in for the game: the fluid in a block, or none.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public record FluidState(Fluid fluid) {
    public static final FluidState EMPTY = new FluidState(null);

    public boolean isEmpty() { return fluid == null; }
    public boolean isSource() { return fluid != null && fluid.isSource(); }
    public boolean is(Fluid other) { return fluid == other; }
    public Fluid getType() { return fluid; }

    /** Null for no fluid. */
    public FluidType getFluidType() { return fluid == null ? null : fluid.getFluidType(); }
}
