// Stand-in for the game: the items the mod names, registered in BuiltInRegistries.ITEM (a block item may be there already).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air");
    public static final Item ANVIL = register("anvil");
    public static final Item CAMPFIRE = register("campfire");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIRT = register("dirt");
    public static final Item GRASS_BLOCK = register("grass_block");
    public static final Item LAVA_BUCKET = register("lava_bucket");
    public static final Item LIGHTNING_ROD = register("lightning_rod");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item SAND = register("sand");
    public static final Item STICK = register("stick");
    public static final Item SUGAR = register("sugar");
    public static final Item TNT = register("tnt");
    public static final Item WATER_BUCKET = register("water_bucket");

    /**
     * An id already registered gives back its item, which the game's registry would refuse. Each
     * item here is a plain Item, not the game's BlockItem.
     */
    private static Item register(String path) {
        ResourceLocation id = ResourceLocation.parse(path);
        Item item = BuiltInRegistries.ITEM.get(id);
        return item != null ? item : BuiltInRegistries.ITEM.register(id, new Item());
    }
}
