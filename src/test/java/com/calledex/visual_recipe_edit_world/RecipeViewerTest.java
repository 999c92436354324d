/*
 * Checks how the JEI plugin shows the rules: startViewer runs JEIPlugin through the viewer again,
 * and the jei console verb dumps each category with its size, icon, shown and hidden counts and
 * the positions of its slots and texts. One test fills every kind with rules before the viewer
 * starts, and one edits through the editor and watches the counts change. One loads hand-written
 * JSON with ids that do not resolve. The last clears the plugin's runtime field and checks that a
 * rule change then leaves the viewer untouched.
 */
package com.calledex.visual_recipe_edit_world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_recipe_edit_world.compat.jei.JEIPlugin;
import com.calledex.visual_recipe_edit_world.data.ClientRecipeManager;
import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;
import com.calledex.visual_recipe_edit_world.network.AddFireConversionPayload;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import mezz.jei.library.StandInViewer;

import net.minecraft.client.main.Console;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class RecipeViewerTest {

    /** Runs the plugin through the viewer again, as the launcher does once the client has started. */
    private static void startViewer() throws Exception {
        StandInViewer.start(JEIPlugin.class.getName());
    }

    private static void assertContainsAll(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), line + " missing from\n" + out);
    }

    @Test
    void atStartEveryCategoryShowsItsRulesLaidOutAndLabelled() throws Exception {
        TestHost.reset();
        // Kinds with two types are split into two categories, so fluid conversion, falling
        // conversion and right-click each fill two categories with one recipe apiece, while fluid
        // interaction, explosion and lightning keep both of their rules in one category.
        RecipeManager.addFluidConversion(new FluidConversionRule(Fluids.WATER, Items.SAND, Items.DIRT, 0.5f));
        RecipeManager.addFluidConversion(new FluidConversionRule(Fluids.LAVA, Items.STICK, Items.DIAMOND,
                List.of(new FluidConversionRule.IngredientEntry(Items.SUGAR, 2))));
        RecipeManager.addFallingConversion(new FallingConversionRule(Blocks.ANVIL, 3, Blocks.DIRT, Items.STICK, Items.SUGAR, 0.25f, false));
        RecipeManager.addFallingConversion(new FallingConversionRule(Blocks.SAND, 5, Blocks.AIR, Items.DIRT, Items.DIAMOND,
                List.of(new FallingConversionRule.IngredientEntry(Items.SUGAR, 3))));
        RecipeManager.addRightClickBlock(new RightClickBlockRule(Blocks.DIRT, Items.STICK, true, Blocks.GRASS_BLOCK, false));
        RecipeManager.addRightClickBlock(new RightClickBlockRule(Blocks.OAK_PLANKS, Items.SUGAR, false, Items.STICK, 4));
        RecipeManager.addFluidInteraction(new FluidInteractionRule(Fluids.LAVA, true, Fluids.WATER, false, Blocks.DIRT));
        RecipeManager.addFluidInteraction(new FluidInteractionRule(Fluids.WATER, true, Blocks.SAND, Blocks.OAK_PLANKS));
        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Items.SAND, Items.SUGAR));
        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Blocks.GRASS_BLOCK, Blocks.DIRT));
        RecipeManager.addLightningReaction(new LightningReactionRule(Items.STICK, Items.LIGHTNING_ROD, 3));
        RecipeManager.addLightningReaction(new LightningReactionRule(Blocks.SAND, Blocks.TNT, 5));
        RecipeManager.addFireConversion(new FireConversionRule(Items.OAK_PLANKS, Items.CAMPFIRE, 0.75f));
        startViewer();

        String out = TestHost.run("jei");
        // Fluid slots show 1000 mB of their fluid, and probabilities are written as whole
        // percents, 0.5 as '50 percent'.
        assertContainsAll(out,
                "category \"Fluid Conversion\" 150x40, icon item 1 Water Bucket: 1 shown, 0 hidden",
                "INPUT at 50 10: 1000 mB minecraft:water", "OUTPUT at 108 10: 1 Dirt", "text \"50 percent\" at 45 30",
                "category \"Fluid Crafting\" 170x50, icon item 1 Water Bucket: 1 shown",
                "INPUT at 26 12: 2 Sugar", "CATALYST at 80 22: 1000 mB minecraft:lava",
                "category \"Fire Conversion\" 120x40, icon item 1 Campfire: 1 shown", "text \"75 percent\" at 30 30",
                "category \"Falling Block Conversion\" 180x45, icon item 1 Sand: 1 shown",
                "INPUT at 81 10: 1 Dirt", "text \"Min fall: 3\" at 5 34", "text \"25 percent\" at 82 34",
                "category \"Falling Block Crafting\" 160x50, icon item 1 Anvil: 1 shown", "text \"Min fall: 5\" at 8 2",
                "category \"Right-Click: Block\" 160x40, icon item 1 Grass Block: 1 shown", "OUTPUT at 113 12: 1 Grass Block",
                "category \"Right-Click: Item\" 160x40, icon item 1 Stick: 1 shown", "OUTPUT at 113 12: 4 Stick",
                "text \"Held\" at 55 -1",
                "category \"Fluid Interaction\" 160x40, icon item 1 Lava Bucket: 2 shown",
                "INPUT at 55 10: 1000 mB minecraft:water", "INPUT at 55 10: 1 Sand",
                "category \"Explosion\" 100x40, icon item 1 Tnt: 2 shown", "INPUT at 12 10: 1 Grass Block",
                "category \"Lightning Strike\" 110x40, icon item 1 Lightning Rod: 2 shown", "text \"Radius: 5\" at 28 32",
                "slot at 23 9", "arrow at 75 11");
    }

    @Test
    void anAddOrARemoveInTheEditorHidesTheOldRecipesAndShowsTheNewList() throws Exception {
        TestHost.reset();
        RecipeManager.addFireConversion(new FireConversionRule(Items.OAK_PLANKS, Items.CAMPFIRE, 0.75f));
        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Items.SAND, Items.SUGAR));
        startViewer();

        // Fire Conversions, Add Rule, then Save with the editor's defaults (Dirt to Diamond, 50%).
        TestHost.run("/vre world gui");
        // 120 110 falls on the Fire button of the type selection screen, 170 215 on Add, and 170
        // 130 on the fire editor's Save.
        TestHost.run("click 120 110");
        TestHost.run("click 170 215");
        TestHost.run("click 170 130");
        String out = TestHost.run("jei");
        // The add hides the single old recipe and shows the new list of two; the explosion
        // category is left as it was.
        assertContainsAll(out, "\"Fire Conversion\" 120x40, icon item 1 Campfire: 2 shown, 1 hidden",
                "OUTPUT at 80 10: 1 Campfire", "OUTPUT at 80 10: 1 Diamond", "\"Explosion\" 100x40, icon item 1 Tnt: 1 shown");

        // The X beside the first rule.
        TestHost.run("click 400 45");
        out = TestHost.run("jei");
        assertContainsAll(out, "\"Fire Conversion\" 120x40, icon item 1 Campfire: 1 shown, 3 hidden", "OUTPUT at 80 10: 1 Diamond");
        assertFalse(out.contains("OUTPUT at 80 10: 1 Campfire"), out);
    }

    @Test
    void rulesWhoseIdsDoNotResolveAreLeftOutAndUnknownIngredientsDropped() throws Exception {
        TestHost.reset();
        // createDirectories does nothing when the folder already exists, so this works whether or
        // not reset left the folder behind.
        Files.createDirectories(TestHost.CONFIG);
        // The first fire rule's target does not resolve, so only Dirt -> Sugar is shown.
        Files.writeString(TestHost.CONFIG.resolve("fire_conversions.json"), """
                [{"source":"minecraft:oak_planks","target":"minecraft:nothing","probability":1},
                 {"source":"minecraft:dirt","target":"minecraft:sugar","probability":1}]""");
        // The TRANSFORM rule's fluid id does not resolve, so Fluid Conversion shows nothing; the
        // CRAFT rule keeps Sugar x3 and drops the unknown ingredient.
        Files.writeString(TestHost.CONFIG.resolve("fluid_conversions.json"), """
                [{"type":"TRANSFORM","fluid":"minecraft:honey","source_item":"minecraft:sand","target_item":"minecraft:dirt"},
                 {"type":"CRAFT","fluid":"minecraft:water","source_item":"minecraft:stick","target_item":"minecraft:diamond",
                  "ingredients":[{"item":"minecraft:nothing","count":2},{"item":"minecraft:sugar","count":3}]}]""");
        Files.writeString(TestHost.CONFIG.resolve("right_click_blocks.json"), """
                [{"type":"ITEM_CONVERT","target_block":"minecraft:dirt","held_item":"minecraft:nothing","result":"minecraft:stick"}]""");
        Files.writeString(TestHost.CONFIG.resolve("fluid_interactions.json"), """
                [{"type":"FLUID_BLOCK","fluid_a":"minecraft:water","target_block":"minecraft:sand","result_block":"minecraft:nothing"}]""");
        Files.writeString(TestHost.CONFIG.resolve("explosion_reactions.json"), """
                [{"type":"BLOCK","source_block":"minecraft:nothing","target_block":"minecraft:dirt"}]""");
        startViewer();

        String out = TestHost.run("jei");
        assertContainsAll(out, "\"Fire Conversion\" 120x40, icon item 1 Campfire: 1 shown", "INPUT at 22 10: 1 Dirt",
                "\"Fluid Conversion\" 150x40, icon item 1 Water Bucket: 0 shown",
                "\"Fluid Crafting\" 170x50, icon item 1 Water Bucket: 1 shown", "INPUT at 26 12: 3 Sugar",
                "\"Right-Click: Item\" 160x40, icon item 1 Stick: 0 shown",
                "\"Fluid Interaction\" 160x40, icon item 1 Lava Bucket: 0 shown",
                "\"Explosion\" 100x40, icon item 1 Tnt: 0 shown");
        // Nothing is drawn at 44 12, beside the first ingredient slot at 26 12, so the unknown
        // ingredient got no slot of its own.
        assertFalse(out.contains("INPUT at 44 12"), out);
    }

    @Test
    void aRefreshBeforeTheViewerHandsOverItsRuntimeDoesNothing() throws Exception {
        TestHost.reset();
        startViewer();
        // Clearing the static jeiRuntime through reflection puts the plugin back in its state
        // before the viewer handed over the runtime.
        Field runtime = JEIPlugin.class.getDeclaredField("jeiRuntime");
        runtime.setAccessible(true);
        runtime.set(null, null);
        try {
            PacketDistributor.sendToServer(new AddFireConversionPayload(new FireConversionRule(Items.DIRT, Items.SUGAR, 1)));
            Console.runQueuedWork();
            // The server took the rule, but the client's recipe list stayed empty and the viewer
            // shows nothing added and nothing hidden.
            assertEquals(1, RecipeManager.getFireConversions().size());
            assertTrue(ClientRecipeManager.fireConversionRecipes.isEmpty());
            assertTrue(TestHost.run("jei").contains("\"Fire Conversion\" 120x40, icon item 1 Campfire: 0 shown, 0 hidden"));
        } finally {
            // Running the plugin again restores the runtime even when an assertion has failed.
            startViewer();
        }
    }
}
