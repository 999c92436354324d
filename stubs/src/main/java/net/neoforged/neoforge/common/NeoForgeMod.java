// Stand-in for the mod loader: the fluid types of water and lava.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.fluids.FluidType;

public class NeoForgeMod {
    private static final FluidType WATER = new FluidType("Water");
    private static final FluidType LAVA = new FluidType("Lava");

    public static final Holder<FluidType> WATER_TYPE = () -> WATER;
    public static final Holder<FluidType> LAVA_TYPE = () -> LAVA;
}
