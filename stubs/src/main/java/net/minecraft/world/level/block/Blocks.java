// Stand-in for the game: the blocks the mod names, those behind its block items, the liquids and fire;
// as in the game, each but air, the liquids and fire has an item of the same id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.Set;

public class Blocks {
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "fire");

    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block COBBLESTONE = register("cobblestone", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block WATER = register("water", new Block("water"));
    public static final Block LAVA = register("lava", new Block("lava"));
    public static final Block SAND = register("sand", new Block());
    public static final Block GLASS = register("glass", new Block());
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block());
    public static final Block TNT = register("tnt", new Block());
    public static final Block OBSIDIAN = register("obsidian", new Block());
    public static final Block FIRE = register("fire", new Block());
    public static final Block BLUE_ICE = register("blue_ice", new Block());
    public static final Block ANVIL = register("anvil", new Block());
    public static final Block SOUL_SOIL = register("soul_soil", new Block());
    public static final Block BASALT = register("basalt", new Block());
    public static final Block CAMPFIRE = register("campfire", new Block());
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block());

    private static Block register(String path, Block block) {
        ResourceLocation id = ResourceLocation.parse(path);
        // Block items are registered here under the block's id, while in the game the Items class
        // creates and registers them; air, water, lava and fire get none.
        if (!NO_ITEM.contains(path) && BuiltInRegistries.ITEM.get(id) == null) BuiltInRegistries.ITEM.register(id, new Item());
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
