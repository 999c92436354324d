// Stand-in for the game: water and lava, each as a source and a flowing form.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForgeMod;

/**
 * Source and flowing forms are one Fluid class split by a flag, where the game uses separate
 * subclasses.
 */
public class Fluids {
    public static final Fluid WATER = register("water", new Fluid(NeoForgeMod.WATER_TYPE, true, "water_bucket", "water"));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(NeoForgeMod.WATER_TYPE, false, "water_bucket", "water"));
    public static final Fluid LAVA = register("lava", new Fluid(NeoForgeMod.LAVA_TYPE, true, "lava_bucket", "lava"));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(NeoForgeMod.LAVA_TYPE, false, "lava_bucket", "lava"));

    private static Fluid register(String path, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.parse(path), fluid);
    }
}
