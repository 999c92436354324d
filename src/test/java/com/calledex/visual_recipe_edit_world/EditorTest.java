/*
 * Drives the editor through TestHost's console the way a player would, with clicks, typing and key
 * codes at window coordinates. The tests check the screen dump, the rules in RecipeManager and the
 * JSON files saved in the config folder. run sends several console lines and keeps the last
 * output, addIn and pick chain the usual clicks, and assertShows looks for texts in the current
 * dump. For each rule kind, one test builds two rules, checks their list rows and saved JSON, then
 * deletes the first with the X at 400 44 and checks that the second moved up. Other tests cover
 * who may open the editor, moving between screens, values that must survive an editor rebuild,
 * scrolling a long list, and that nothing changes below op level 2.
 */
package com.calledex.visual_recipe_edit_world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * The editor as a person drives it from the console: /vre world gui, the type selection screen,
 * each list, its editor with the pickers and fields, Save and X. Coordinates come from the screen
 * verb's output (427x240 window).
 */
class EditorTest {
    /** y of each button on the type selection screen, in its order. */
    private static final int FLUID_INTERACTIONS = 35, EXPLOSION = 60, LIGHTNING = 85, FIRE = 110,
            FLUID_CONVERSION = 135, FALLING = 160, RIGHT_CLICK = 185;

    private static String run(String... lines) {
        // Only the output of the last line is kept, so callers that compare the result put the
        // line they check last.
        String out = "";
        for (String line : lines) out = TestHost.run(line);
        return out;
    }

    private static String screen() {
        return TestHost.run("screen");
    }

    /** Opens a list from the type selection screen and presses its Add button. */
    private static void addIn(int listY) {
        // x 213 is the middle of the 427-wide window; after addIn the editor is open on a new rule
        // with its defaults.
        run("/vre world gui", "click 213 " + listY, "click 213 215");
    }

    /** Presses an editor's picker button, searches the picker and takes the first match. */
    private static void pick(int x, int y, String search) {
        // The search box sits at 200 15 and the first result is drawn at 124 36, so the click at
        // 130 40 lands on it; when several items match, the first one is taken.
        run("click " + x + " " + y, "click 200 15", "type " + search, "click 130 40");
    }

    private static String file(String name) throws IOException {
        return Files.readString(TestHost.CONFIG.resolve(name + ".json"));
    }

    private static void assertShows(String... texts) {
        String screen = screen();
        // The failure message carries the whole dump, so a wrong coordinate can be seen at once.
        for (String text : texts) assertTrue(screen.contains(text), text + " not in\n" + screen);
    }

    @Test
    void guiCommandOpensTheTypeSelectionForLevelTwoOnly() {
        TestHost.reset();
        // From the console there is no player, so the command fails and no screen opens.
        assertEquals("command error: A player is required to run this command here", run("console vre world gui"));
        assertEquals("no screen is open", screen());

        run("op 1");
        // At level 1 the command still reports 1, but no screen appears.
        assertEquals("command returned 1", run("/vre world gui"));
        assertEquals("no screen is open", screen());

        run("op 2", "/vre world gui");
        assertShows("screen TypeSelectionScreen \"Choose a Recipe Type\"", "button \"Right-Click Reactions\" 113 180 200 20");
    }

    @Test
    void typeSelectionOpensEachListAndEscapeGoesBack() {
        TestHost.reset();
        String[] lists = {"FluidInteraction", "ExplosionReaction", "LightningReaction", "FireConversion",
                "FluidConversion", "FallingConversion", "RightClickBlock"};
        run("/vre world gui");
        // The type selection screen does not handle scrolling.
        assertEquals("scroll ignored", run("scroll 213 100 -3"));
        for (int i = 0; i < lists.length; i++) {
            run("click 213 " + (35 + 25 * i));
            assertShows("screen " + lists[i] + "ListScreen");
            // Even-numbered lists are left with Escape (key 256) and odd ones with the Back button
            // at 40 215, so both ways back are covered.
            run(i % 2 == 0 ? "key 256" : "click 40 215");
            assertShows("screen TypeSelectionScreen");
        }
        // Escape on the type selection screen closes the editor entirely.
        run("key 256");
        assertEquals("no screen is open", screen());
    }

    @Test
    void explosionRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(EXPLOSION);
        // The picker filters as text is typed: 'dia' shows Diamond first and hides Dirt.
        run("click 213 65", "click 200 15", "type dia");
        assertShows("item 1 Diamond at 124 36");
        assertFalse(screen().contains("Dirt"));
        // Key 259 is Backspace; three of them clear 'dia' before 'san' is searched and Sand is
        // taken as the source.
        run("key 259", "key 259", "key 259", "type san", "click 130 40");
        // The result picker is opened and left with Escape, so the result keeps its default,
        // Diamond.
        run("click 213 90", "key 256");
        assertShows("button \"Source Item: Sand\"", "button \"Result Item: Diamond\"");
        // Escape from the editor returns to the list without saving, so no file is written.
        run("key 256");
        assertShows("screen ExplosionReactionListScreen");
        assertFalse(Files.exists(TestHost.CONFIG.resolve("explosion_reactions.json")));

        // Saving the default ITEM rule with Sand as its source gives Sand -> Diamond.
        run("click 213 215");
        pick(213, 65, "sand");
        run("click 213 125");
        // The button at 213 35 switches the new rule to the block type before its pickers are
        // used.
        run("click 213 215", "click 213 35");
        pick(213, 65, "tnt");
        pick(213, 90, "grass");
        run("click 213 125");
        // List rows are 22 apart, starting at y 40.
        assertShows("text \"[Item] Sand -> Diamond\" at 10 40", "text \"[Block] Tnt -> Grass Block\" at 10 62");
        // Rules are saved in the order they were added, and each type writes only the ids it uses:
        // source_item and target_item for ITEM, source_block and target_block for BLOCK.
        assertEquals("[{\"type\":\"ITEM\",\"source_item\":\"minecraft:sand\",\"target_item\":\"minecraft:diamond\"},"
                + "{\"type\":\"BLOCK\",\"source_block\":\"minecraft:tnt\",\"target_block\":\"minecraft:grass_block\"}]",
                file("explosion_reactions"));

        // 400 44 falls on the X beside the first row, whose button is drawn from x 397.
        run("click 400 44");
        assertFalse(screen().contains("Sand -> Diamond"));
        // The remaining rule moves up to the first row, and the file is rewritten with it alone.
        assertShows("text \"[Block] Tnt -> Grass Block\" at 10 40");
        assertEquals("[{\"type\":\"BLOCK\",\"source_block\":\"minecraft:tnt\",\"target_block\":\"minecraft:grass_block\"}]",
                file("explosion_reactions"));
    }

    @Test
    void fluidInteractionRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(FLUID_INTERACTIONS);
        run("click 213 65", "click 200 15", "type lav");
        // Fluids are listed in the picker as their buckets, so 'lav' finds Lava Bucket.
        assertShows("item 1 Lava Bucket at 124 36");
        assertFalse(screen().contains("Water"));
        run("click 130 40");
        pick(213, 115, "water");
        pick(213, 165, "obsidian");
        // These clicks tick the source flags of both fluids.
        run("click 120 90", "click 120 140");
        assertShows("button \"Fluid: Lava\"", "checkbox \"Source block, not flowing\" [x] 113 85", "checkbox \"Source block, not flowing\" [x] 113 135");
        run("click 213 190");

        // The second rule is switched to FLUID_BLOCK and keeps the default fluid, water, as
        // flowing, which the list marks with F.
        run("click 213 215", "click 213 35");
        pick(213, 115, "dirt");
        pick(213, 140, "grass");
        run("click 213 165");
        assertShows("text \"Lava (S) + Water (S) -> Obsidian\" at 10 40", "text \"Water (F) + Dirt -> Grass Block\" at 10 62");
        // A FLUID_BLOCK rule still writes fluid_b_source but no fluid_b.
        String blockRule = "{\"type\":\"FLUID_BLOCK\",\"fluid_a\":\"minecraft:water\",\"fluid_a_source\":false,\"fluid_b_source\":false,"
                + "\"target_block\":\"minecraft:dirt\",\"result_block\":\"minecraft:grass_block\"}";
        assertEquals("[{\"type\":\"FLUID_FLUID\",\"fluid_a\":\"minecraft:lava\",\"fluid_a_source\":true,\"fluid_b\":\"minecraft:water\","
                + "\"fluid_b_source\":true,\"result_block\":\"minecraft:obsidian\"}," + blockRule + "]", file("fluid_interactions"));

        run("click 400 44");
        assertShows("text \"Water (F) + Dirt -> Grass Block\" at 10 40");
        assertEquals("[" + blockRule + "]", file("fluid_interactions"));
    }

    @Test
    void lightningRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(LIGHTNING);
        run("click 213 35");
        pick(213, 65, "sand");
        pick(213, 90, "glass");
        // Of 'a-12', only the digits are accepted into the radius field.
        run("click 213 120", "key 259", "type a-12");
        assertShows("value \"12\" focused 183 115 60 20");
        run("click 213 145");

        run("click 213 215");
        // The second rule keeps the ITEM type and the default Dirt source.
        pick(213, 90, "stick");
        run("click 213 120", "type 00", "click 213 145");
        assertShows("text \"[Block] Sand -> Glass (radius 12)\" at 10 40", "text \"[Item] Dirt -> Stick (radius 64)\" at 10 62");
        String itemRule = "{\"type\":\"ITEM\",\"radius\":64,\"source_item\":\"minecraft:dirt\",\"target_item\":\"minecraft:stick\"}";
        assertEquals("[{\"type\":\"BLOCK\",\"radius\":12,\"source_block\":\"minecraft:sand\",\"target_block\":\"minecraft:glass\"},"
                + itemRule + "]", file("lightning_reactions"));

        run("click 400 44");
        assertShows("text \"[Item] Dirt -> Stick (radius 64)\" at 10 40");
        assertEquals("[" + itemRule + "]", file("lightning_reactions"));
    }

    @Test
    void fireRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(FIRE);
        pick(213, 45, "oak");
        // From the default 0.5, two Backspaces leave 0; of '.2.5x', the second point and the x are
        // refused, giving 0.25.
        run("click 213 105", "key 259", "key 259", "type .2.5x");
        assertShows("button \"Source Item: Oak Planks\"", "value \"0.25\" focused 183 100 60 20");
        run("click 213 130");

        run("click 213 215");
        pick(213, 75, "stick");
        // Three Backspaces clear 0.5 and 7 is entered, yet 1.0 is saved and shown as 100%, so the
        // probability is held at no more than 1.
        run("click 213 105", "key 259", "key 259", "key 259", "type 7", "click 213 130");
        assertShows("text \"Oak Planks -> Diamond (25%)\" at 10 40", "text \"Dirt -> Stick (100%)\" at 10 62");
        String second = "{\"source\":\"minecraft:dirt\",\"target\":\"minecraft:stick\",\"probability\":1.0}";
        assertEquals("[{\"source\":\"minecraft:oak_planks\",\"target\":\"minecraft:diamond\",\"probability\":0.25}," + second + "]",
                file("fire_conversions"));

        run("click 400 44");
        assertShows("text \"Dirt -> Stick (100%)\" at 10 40");
        assertEquals("[" + second + "]", file("fire_conversions"));
    }

    @Test
    void fluidConversionRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(FLUID_CONVERSION);
        pick(213, 65, "lava");
        pick(213, 95, "sand");
        run("click 213 155", "key 259", "key 259", "key 259", "type 0.8", "click 213 180");

        run("click 213 215", "click 213 35", "click 213 155", "click 213 155", "click 213 155");
        assertShows("button \"Sugar x2\" 113 175", "button \"Sugar x1\" 113 250", "button \"Save\" 163 275");
        // The first row's count becomes 5, and after the click at 283 205 Save sits 25 higher, one
        // row fewer.
        run("click 250 180", "key 259", "type 5", "click 283 205");
        pick(150, 180, "stick");
        assertShows("button \"Stick x5\" 113 175", "button \"Sugar x1\" 113 225", "button \"Save\" 163 250");
        // The form scrolls only as far as its content needs: -100 moves the rows up by 25.
        assertEquals("scroll taken", run("scroll 213 100 -100"));
        assertShows("button \"Stick x5\" 113 150", "button \"Save\" 163 225");
        run("click 213 230");
        assertShows("text \"Sand + Lava -> Diamond (80%)\" at 10 40", "text \"Oak Planks + ... in Water -> Diamond\" at 10 62");
        // CRAFT rules still save a probability, here 0.0, and keep the ingredients in the order of
        // their rows.
        String craft = "{\"type\":\"CRAFT\",\"fluid\":\"minecraft:water\",\"source_item\":\"minecraft:oak_planks\","
                + "\"target_item\":\"minecraft:diamond\",\"probability\":0.0,\"ingredients\":"
                + "[{\"item\":\"minecraft:stick\",\"count\":5},{\"item\":\"minecraft:sugar\",\"count\":1},{\"item\":\"minecraft:sugar\",\"count\":1}]}";
        assertEquals("[{\"type\":\"TRANSFORM\",\"fluid\":\"minecraft:lava\",\"source_item\":\"minecraft:sand\","
                + "\"target_item\":\"minecraft:diamond\",\"probability\":0.8}," + craft + "]", file("fluid_conversions"));

        run("click 400 44");
        assertShows("text \"Oak Planks + ... in Water -> Diamond\" at 10 40");
        assertEquals("[" + craft + "]", file("fluid_conversions"));
    }

    @Test
    void fallingConversionRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(FALLING);
        // The falling editor is scrolled to its end first, and the coordinates that follow are for
        // the scrolled form.
        assertEquals("scroll taken", run("scroll 213 100 -100"));
        assertShows("button \"Save\" 163 220");
        pick(213, 35, "anvil");
        pick(213, 90, "grass");
        pick(213, 150, "campfire");
        // One Backspace turns the default 0.5 into 0., and 9 makes it 0.9; the click at 120 200
        // leaves the checkbox clear, which is saved as discard_on_fail false.
        run("click 200 65", "key 259", "type 7", "click 200 180", "key 259", "type 9", "click 120 200");
        assertShows("value \"7\" 183 55", "value \"0.9\" 183 170", "[ ] 113 195");
        run("click 213 230");

        run("click 213 215", "click 213 35", "click 213 210", "scroll 213 100 -100");
        assertShows("button \"Sugar x2\" 113 170", "button \"Sugar x1\" 113 195", "button \"Save\" 163 220");
        run("click 250 200", "key 259", "type 3");
        pick(150, 175, "stick");
        run("click 213 150", "scroll 213 100 -100", "click 283 200");
        assertShows("button \"Stick x2\" 113 145", "button \"Sugar x3\" 113 170", "button \"Save\" 163 195");
        run("click 213 200");
        assertShows("text \"Anvil \u2192 Dirt \u2192 Campfire (90%)\" at 10 40",
                "text \"Sand \u2192 Dirt \u2192 Diamond [Craft: Stickx2 Sugarx3]\" at 10 62");
        // The CRAFT rule keeps the editor's defaults for falling block, distance and base: sand, 3
        // and air.
        String craft = "{\"type\":\"CRAFT\",\"falling_block\":\"minecraft:sand\",\"min_fall_distance\":3,"
                + "\"base_block\":\"minecraft:air\",\"source_item\":\"minecraft:dirt\",\"target_item\":\"minecraft:diamond\","
                + "\"probability\":0.0,\"discard_on_fail\":false,\"ingredients\":"
                + "[{\"item\":\"minecraft:stick\",\"count\":2},{\"item\":\"minecraft:sugar\",\"count\":3}]}";
        assertEquals("[{\"type\":\"TRANSFORM\",\"falling_block\":\"minecraft:anvil\",\"min_fall_distance\":7,"
                + "\"base_block\":\"minecraft:grass_block\",\"source_item\":\"minecraft:dirt\",\"target_item\":\"minecraft:campfire\","
                + "\"probability\":0.9,\"discard_on_fail\":false}," + craft + "]", file("falling_conversions"));

        run("click 400 44");
        assertShows("text \"Sand \u2192 Dirt \u2192 Diamond [Craft: Stickx2 Sugarx3]\" at 10 40");
        assertEquals("[" + craft + "]", file("falling_conversions"));
    }

    @Test
    void rightClickRulesAreBuiltSavedAndDeleted() throws IOException {
        TestHost.reset();
        addIn(RIGHT_CLICK);
        pick(213, 65, "dirt");
        pick(213, 95, "stick");
        pick(213, 145, "grass");
        run("click 120 120", "click 120 170");
        assertShows("checkbox \"Consume held item\" [ ]", "checkbox \"Consume target block\" [x]");
        run("click 213 200");

        run("click 213 215", "click 213 35");
        pick(213, 145, "diamond");
        run("click 200 175", "key 259", "type x12", "click 213 200");
        assertShows("text \"BLOCK_CONVERT: Dirt + Stick -> Grass Block\" at 10 40", "text \"ITEM_CONVERT: Stone + Air -> Diamond\" at 10 62");
        String second = "{\"type\":\"ITEM_CONVERT\",\"target_block\":\"minecraft:stone\",\"held_item\":\"minecraft:air\","
                + "\"consume_held\":true,\"result\":\"minecraft:diamond\",\"consume_target\":false,\"result_count\":12}";
        assertEquals("[{\"type\":\"BLOCK_CONVERT\",\"target_block\":\"minecraft:dirt\",\"held_item\":\"minecraft:stick\","
                + "\"consume_held\":false,\"result\":\"minecraft:grass_block\",\"consume_target\":true,\"result_count\":1},"
                + second + "]", file("right_click_blocks"));

        run("click 400 44");
        assertShows("text \"ITEM_CONVERT: Stone + Air -> Diamond\" at 10 40");
        assertEquals("[" + second + "]", file("right_click_blocks"));
    }

    @Test
    void whatIsTypedOrTickedOutlivesThePicksTogglesAndScrollsThatRebuildTheEditor() throws IOException {
        TestHost.reset();
        addIn(FLUID_INTERACTIONS);
        // Fluid B's source flag is ticked before the pick rebuilds the editor; the saved rule
        // still has fluid_b_source true.
        run("click 120 140");
        pick(213, 165, "obsidian");
        run("click 213 190");
        assertEquals("[{\"type\":\"FLUID_FLUID\",\"fluid_a\":\"minecraft:water\",\"fluid_a_source\":false,\"fluid_b\":\"minecraft:lava\","
                + "\"fluid_b_source\":true,\"result_block\":\"minecraft:obsidian\"}]", file("fluid_interactions"));

        addIn(FALLING);
        // The falling editor opens with min fall 3 and probability 0.5.
        assertShows("value \"3\" 183 90", "value \"0.5\" 183 205");
        run("click 200 95", "key 259", "type 5", "click 200 210", "key 259", "key 259", "key 259", "type 0.25", "click 120 235");
        // The pick and the scroll that follow rebuild the editor; the typed 5 and 0.25 and the
        // cleared checkbox must survive them.
        pick(213, 120, "grass");
        run("scroll 213 100 -100");
        assertShows("value \"5\" 183 55", "value \"0.25\" 183 170", "[ ] 113 195");
        run("click 213 225");
        assertEquals("[{\"type\":\"TRANSFORM\",\"falling_block\":\"minecraft:sand\",\"min_fall_distance\":5,"
                + "\"base_block\":\"minecraft:grass_block\",\"source_item\":\"minecraft:dirt\",\"target_item\":\"minecraft:diamond\","
                + "\"probability\":0.25,\"discard_on_fail\":false}]", file("falling_conversions"));
        assertShows("text \"Sand \u2192 Dirt \u2192 Diamond (25%)\" at 10 40");

        addIn(RIGHT_CLICK);
        // A checkbox is unticked, the type switched and the count 4 typed, all before the pick
        // that rebuilds the editor.
        run("click 120 120", "click 213 35", "click 200 170", "key 259", "type 4");
        pick(213, 145, "stick");
        run("click 213 195");
        assertEquals("[{\"type\":\"ITEM_CONVERT\",\"target_block\":\"minecraft:stone\",\"held_item\":\"minecraft:air\","
                + "\"consume_held\":false,\"result\":\"minecraft:stick\",\"consume_target\":false,\"result_count\":4}]",
                file("right_click_blocks"));
    }

    @Test
    void scrollingAListReachesAndDeletesTheRulesPastTheEighth() throws IOException {
        TestHost.reset();
        // Ten rules are two more than the eight rows the list shows, from y 40 to 194.
        for (int i = 0; i < 10; i++) RecipeManager.addFireConversion(new FireConversionRule(Items.DIRT, Items.DIAMOND, i / 10f));
        run("/vre world gui", "click 213 " + FIRE);
        assertShows("text \"Dirt -> Diamond (0%)\" at 10 40", "text \"Dirt -> Diamond (70%)\" at 10 194");
        assertFalse(screen().contains("80%"));

        // Scrolling stops after two rows: -5 shows rules 3 to 10, 20% to 90%.
        assertEquals("scroll taken", run("scroll 213 100 -5"));
        assertShows("text \"Dirt -> Diamond (20%)\" at 10 40", "text \"Dirt -> Diamond (90%)\" at 10 194");
        // 400 200 is the X of the last shown row, the 90% rule; after the delete, the list starts
        // again at the top.
        run("click 400 200");
        assertFalse(file("fire_conversions").contains("0.9"));
        assertEquals(9, RecipeManager.getFireConversions().size());
        assertShows("text \"Dirt -> Diamond (0%)\" at 10 40");
        run("scroll 213 100 -5");
        // With nine rules the list scrolls only one row, so 80% ends up last.
        assertShows("text \"Dirt -> Diamond (80%)\" at 10 194");
    }

    @Test
    void belowLevelTwoTheEditorChangesNothing() throws IOException {
        TestHost.reset();
        addIn(EXPLOSION);
        // Two default rules are saved while the player is still at level 2.
        run("click 213 125", "click 213 215", "click 213 125");
        String saved = file("explosion_reactions");
        assertShows("button \"X\" 397 62");

        // At level 1 the X is clicked, but the row stays.
        run("op 1", "click 400 44");
        assertShows("button \"X\" 397 62");
        // Add and Save at level 1 leave the file and the server list as they were, and back on the
        // list no sync reply arrives, so no rows show.
        run("click 213 215", "click 213 125");
        assertEquals(saved, file("explosion_reactions"));
        assertEquals(2, RecipeManager.getExplosionReactions().size());
        assertFalse(screen().contains("button \"X\""), "no sync reply below level 2");
    }
}
