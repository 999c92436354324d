/*
 * Checks the gameplay rules end to end. Each test starts from TestHost.reset, registers rules
 * through RecipeManager or a config file, then drives the world with console lines such as
 * setblock, drop, fall, explode, lightning, tick and use. Results are read back with at for blocks
 * and with items for dropped stacks. Scenarios sit ten blocks apart along x, so one scenario's
 * item search box never reaches another's items.
 */
package com.calledex.visual_recipe_edit_world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The rules of the six gameplay kinds acting in the stand-in world, each raised from the console. World x 20000..29999. */
class WorldRulesTest {

    /**
     * Reads the overworld of the current server. Source and flowing water both give Blocks.WATER
     * here, so only the block, not the fluid state, is compared.
     */
    private static Block at(int x, int y, int z) {
        return TestHost.level().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /** The stacks of the live item entities within two blocks of a position, sorted. */
    private static List<String> items(int x, int y, int z) {
        // The one-block box grown by 2 spans x-2 to x+3, so it counts a drop one block over, such
        // as the sugar at 24021 for 24020, but not a scenario ten blocks away. Sorting the "count
        // Name" strings makes the lists independent of spawn order.
        return TestHost.level().getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(x, y, z)).inflate(2))
                .stream().map(e -> e.getItem().toString()).sorted().toList();
    }

    /**
     * Runs the lines in order and ignores what the console prints; order matters because several
     * rules react to whichever block is placed second.
     */
    private static void run(String... lines) {
        for (String line : lines) TestHost.run(line);
    }

    @Test
    void fluidFluidRuleFromTheConfigFileReactsWhicheverFluidComesSecondAndHonoursTheSourceFlags() throws IOException {
        TestHost.reset();
        // Reset deletes the config folder itself, since Files.walk includes the root and the
        // reverse sort deletes it last, so it must be recreated before writing.
        Files.createDirectories(TestHost.CONFIG);
        Files.writeString(TestHost.CONFIG.resolve("fluid_interactions.json"), "[{\"type\":\"FLUID_FLUID\","
                + "\"fluid_a\":\"minecraft:water\",\"fluid_a_source\":true,\"fluid_b\":\"minecraft:flowing_water\","
                + "\"fluid_b_source\":false,\"result_block\":\"minecraft:glass\"}]");
        // Reset already loaded the empty folder, so only this second load picks up the file.
        RecipeManager.loadAll();

        // With the source first and the flowing block second, the flowing cell at 20001 is the one
        // replaced.
        run("setblock 20000 64 0 water", "setblock 20001 64 0 water flowing");
        assertEquals(Blocks.GLASS, at(20001, 64, 0));
        // In the reverse order, the source placed second at 20011 turns to glass and the earlier
        // flowing block stays water, so the result lands where the second fluid went.
        run("setblock 20010 64 0 water flowing", "setblock 20011 64 0 water");
        assertEquals(Blocks.GLASS, at(20011, 64, 0));
        assertEquals(Blocks.WATER, at(20010, 64, 0));

        // Two sources, or two flowing blocks, fail the flags (a source, b flowing), so nothing
        // turns to glass.
        run("setblock 20020 64 0 water", "setblock 20021 64 0 water",
                "setblock 20030 64 0 water flowing", "setblock 20031 64 0 water flowing");
        assertEquals(Blocks.WATER, at(20021, 64, 0));
        assertEquals(Blocks.WATER, at(20031, 64, 0));
    }

    @Test
    void fluidBlockRuleAndTheTwoBuiltInLavaCasesAfterTheTableIsRebuilt() {
        TestHost.reset();
        RecipeManager.addFluidInteraction(new FluidInteractionRule(Fluids.LAVA, true, Blocks.DIRT, Blocks.STONE));

        // In either order, the stone lands in the lava's cell: 20101 here, 20110 below.
        run("setblock 20100 64 0 dirt", "setblock 20101 64 0 lava");
        assertEquals(Blocks.STONE, at(20101, 64, 0));
        run("setblock 20110 64 0 lava", "setblock 20111 64 0 dirt");
        assertEquals(Blocks.STONE, at(20110, 64, 0));
        // Flowing lava fails the rule's source flag, so the cell stays lava.
        run("setblock 20120 64 0 lava flowing", "setblock 20121 64 0 dirt");
        assertEquals(Blocks.LAVA, at(20120, 64, 0));

        // With a custom rule present, the built-in cases still apply in the lava's cell: a lava
        // source by water gives obsidian, and flowing lava by flowing water gives cobblestone.
        run("setblock 20130 64 0 lava", "setblock 20131 64 0 water");
        assertEquals(Blocks.OBSIDIAN, at(20130, 64, 0));
        run("setblock 20140 64 0 water flowing", "setblock 20141 64 0 lava flowing");
        assertEquals(Blocks.COBBLESTONE, at(20141, 64, 0));
        // Soul soil below and blue ice beside are set first, so the check happens when the lava is
        // placed last.
        run("setblock 20150 63 0 soul_soil", "setblock 20151 64 0 blue_ice", "setblock 20150 64 0 lava");
        assertEquals(Blocks.BASALT, at(20150, 64, 0));
    }

    @Test
    void explosionConvertsTheListedItemsAndBlocksWhichSurviveAndDestroysTheRest() {
        TestHost.reset();
        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Items.DIRT, Items.DIAMOND));
        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Blocks.SAND, Blocks.GLASS));

        // The 2 sticks at 21001 are inside the search box of 21000, so their absence in the result
        // shows they were destroyed.
        run("setblock 21000 63 0 sand", "setblock 21001 63 0 stone", "drop 21000 64 0 dirt 3", "drop 21001 64 0 stick 2",
                "explode 21000 64 0 2");

        // The sand under the blast turns to glass while the unlisted stone becomes air; the 3 dirt
        // keep their count as 3 diamonds.
        assertEquals(Blocks.GLASS, at(21000, 63, 0));
        assertEquals(Blocks.AIR, at(21001, 63, 0));
        assertEquals(List.of("3 Diamond"), items(21000, 64, 0));
    }

    @Test
    void lightningConvertsSourceBlocksInItsRadiusAndTheFirstMatchingItemWhichReappearsWhenTheBoltLeaves() {
        TestHost.reset();
        RecipeManager.addLightningReaction(new LightningReactionRule(Blocks.DIRT, Blocks.GRASS_BLOCK, 1));
        RecipeManager.addLightningReaction(new LightningReactionRule(Items.STICK, Items.LIGHTNING_ROD, 1));

        // Both rules have radius 1. The dirt at 22001 63 1 is one step off in both x and z and
        // still converts, while the dirt at 22003 is three away and stays.
        run("setblock 22000 63 0 dirt", "setblock 22001 63 1 dirt", "setblock 22003 63 0 dirt",
                "drop 22000 64 0 stick 4", "drop 22001 64 0 stick 1", "lightning 22000 64 0");
        assertEquals(Blocks.GRASS_BLOCK, at(22000, 63, 0));
        assertEquals(Blocks.GRASS_BLOCK, at(22001, 63, 1));
        assertEquals(Blocks.DIRT, at(22003, 63, 0));
        // Only the 4-stick stack dropped first is taken, and it is absent until the next tick; the
        // 1-stick stack is left alone.
        assertEquals(List.of("1 Stick"), items(22000, 64, 0));

        run("tick");
        // After one tick the 4 sticks return as 4 lightning rods, keeping their count.
        assertEquals(List.of("1 Stick", "4 Lightning Rod"), items(22000, 64, 0));
    }

    @Test
    void burningItemConvertsWhenItsRollPassesAndNeverAtProbabilityZero() {
        TestHost.reset();
        RecipeManager.addFireConversion(new FireConversionRule(Items.SUGAR, Items.DIAMOND, 1f));
        RecipeManager.addFireConversion(new FireConversionRule(Items.STICK, Items.CAMPFIRE, 0f));

        run("setblock 23000 64 0 fire", "drop 23000 64 0 sugar 2", "setblock 23010 64 0 lava", "drop 23010 64 0 stick 1",
                "setblock 23020 64 0 fire", "drop 23020 64 0 sugar 1", "tick 2");
        // Both sugar stacks become diamonds within two ticks, keeping their counts of 2 and 1.
        assertEquals(List.of("2 Diamond"), items(23000, 64, 0));
        assertEquals(List.of("1 Diamond"), items(23020, 64, 0));

        // Forty more ticks in lava leave the stick as it was, so the probability-0 rule does not
        // convert it and the lava does not remove it.
        run("tick 40");
        assertEquals(List.of("1 Stick"), items(23010, 64, 0));
    }

    @Test
    void fluidConversionTransformsInTheRulesFluidAndCraftsOnlyWithItsIngredientsNear() {
        TestHost.reset();
        RecipeManager.addFluidConversion(new FluidConversionRule(Fluids.WATER, Items.DIRT, Items.SAND, 1f));
        RecipeManager.addFluidConversion(new FluidConversionRule(Fluids.LAVA, Items.SAND, Items.TNT,
                List.of(new FluidConversionRule.IngredientEntry(Items.SUGAR, 2))));

        run("setblock 24000 64 0 water", "drop 24000 64 0 dirt 5", "setblock 24010 64 0 lava", "drop 24010 64 0 dirt 1",
                "setblock 24020 64 0 lava", "drop 24020 64 0 sand 1", "drop 24021 64 0 sugar 3",
                "setblock 24030 64 0 lava", "drop 24030 64 0 sand 1", "drop 24031 64 0 sugar 1",
                "setblock 24040 64 0 lava", "drop 24040 64 0 sand 3", "drop 24041 64 0 sugar 2", "tick 10");

        // 5 dirt in water become 5 sand; dirt in lava stays, since that rule names water. 1 sand
        // with 3 sugar gives 1 TNT and leaves 1 sugar; 1 sand with 1 sugar is short of 2 and
        // stays. 3 sand with 2 sugar crafts once, leaving 2 sand.
        assertEquals(List.of("5 Sand"), items(24000, 64, 0));
        assertEquals(List.of("1 Dirt"), items(24010, 64, 0));
        assertEquals(List.of("1 Sugar", "1 Tnt"), items(24020, 64, 0));
        assertEquals(List.of("1 Sand", "1 Sugar"), items(24030, 64, 0));
        assertEquals(List.of("1 Tnt", "2 Sand"), items(24040, 64, 0));
    }

    @Test
    void fallingTransformNeedsTheMinimumFallAndTheBaseBlock() {
        TestHost.reset();
        RecipeManager.addFallingConversion(new FallingConversionRule(Blocks.ANVIL, 3, Blocks.STONE, Items.DIRT, Items.DIAMOND, 1f, false));

        // Each anvil lands at y 64 on its base at 63. From 69 it falls 5, enough; from 66 it falls
        // 2, short of 3. The third falls 5 but onto oak planks instead of stone.
        run("setblock 25000 63 0 stone", "drop 25000 64 0 dirt 2", "fall 25000 69 0 anvil",
                "setblock 25010 63 0 stone", "drop 25010 64 0 dirt 2", "fall 25010 66 0 anvil",
                "setblock 25020 63 0 oak_planks", "drop 25020 64 0 dirt 2", "fall 25020 69 0 anvil", "tick 6");

        assertEquals(Blocks.ANVIL, at(25000, 64, 0));
        assertEquals(List.of("2 Diamond"), items(25000, 64, 0));
        assertEquals(List.of("2 Dirt"), items(25010, 64, 0));
        assertEquals(List.of("2 Dirt"), items(25020, 64, 0));
    }

    @Test
    void fallingCraftOnAnyBaseConsumesItsIngredientsAndCountsTheSourceItemOnce() {
        TestHost.reset();
        RecipeManager.addFallingConversion(new FallingConversionRule(Blocks.SAND, 2, Blocks.AIR, Items.STICK, Items.TNT,
                List.of(new FallingConversionRule.IngredientEntry(Items.SUGAR, 2))));
        RecipeManager.addFallingConversion(new FallingConversionRule(Blocks.SAND, 2, Blocks.AIR, Items.DIRT, Items.DIAMOND,
                List.of(new FallingConversionRule.IngredientEntry(Items.DIRT, 1))));

        // Both rules use base AIR, and the test expects them to fire over dirt, glass and stone
        // alike; each sand falls 4 blocks, from 68 to 64, above the minimum of 2.
        run("setblock 25500 63 0 dirt", "drop 25500 64 0 stick 1", "drop 25501 64 0 sugar 3", "fall 25500 68 0 sand",
                "setblock 25510 63 0 glass", "drop 25510 64 0 stick 1", "fall 25510 68 0 sand",
                "setblock 25520 63 0 stone", "drop 25520 64 0 dirt 1", "fall 25520 68 0 sand",
                "setblock 25530 63 0 stone", "drop 25530 64 0 dirt 3", "fall 25530 68 0 sand", "tick 5");

        // The stick with 3 sugar crafts once: 1 TNT, with 1 sugar left. The stick without sugar
        // stays.
        assertEquals(List.of("1 Sugar", "1 Tnt"), items(25500, 64, 0));
        assertEquals(List.of("1 Stick"), items(25510, 64, 0));
        // A lone dirt cannot be both the source and its own dirt ingredient, so it stays. With 3
        // dirt, one is the source, one the ingredient and one is left beside the diamond.
        assertEquals(List.of("1 Dirt"), items(25520, 64, 0));
        assertEquals(List.of("1 Diamond", "1 Dirt"), items(25530, 64, 0));
    }

    @Test
    void rightClickConvertsTheBlockOrGivesItemsAndLeavesUnmatchedBlocksAlone() {
        TestHost.reset();
        RecipeManager.addRightClickBlock(new RightClickBlockRule(Blocks.DIRT, Items.STICK, true, Blocks.GRASS_BLOCK, false));
        RecipeManager.addRightClickBlock(new RightClickBlockRule(Blocks.OAK_PLANKS, Items.STICK, false, Items.DIAMOND, 3));
        RecipeManager.addRightClickBlock(new RightClickBlockRule(Blocks.STONE, Items.AIR, false, Items.SUGAR, 2));
        // The player's item list is read after each command. Emptying every slot first makes the
        // slot positions predictable.
        List<ItemStack> inventory = Console.player().getInventory().items;
        inventory.replaceAll(s -> new ItemStack(Items.AIR, 0));

        // Under the dirt rule, whose third argument is true, the dirt turns to grass and the 2
        // held sticks drop to 1.
        run("setblock 26000 64 0 dirt", "hold stick 2", "use 26000 64 0");
        assertEquals(Blocks.GRASS_BLOCK, at(26000, 64, 0));
        assertEquals("1 Stick", inventory.get(0).toString());

        // The planks stay planks and 3 diamonds fill slot 1, with the stick still at 1. Stone
        // ignores a held stick, so slot 2 stays empty.
        run("setblock 26001 64 0 oak_planks", "use 26001 64 0", "setblock 26002 64 0 stone", "use 26002 64 0");
        assertEquals(Blocks.OAK_PLANKS, at(26001, 64, 0));
        assertEquals(List.of("1 Stick", "3 Diamond", "empty"), inventory.subList(0, 3).stream().map(ItemStack::toString).toList());

        // With an empty hand the stone rule matches, and 2 sugar land in slot 0.
        run("hold air", "use 26002 64 0");
        assertEquals("2 Sugar", inventory.get(0).toString());

        // Glass has no rule, so both the block and the held stick stay unchanged.
        run("setblock 26003 64 0 glass", "hold stick 1", "use 26003 64 0");
        assertEquals(Blocks.GLASS, at(26003, 64, 0));
        assertEquals("1 Stick", inventory.get(0).toString());
    }
}
