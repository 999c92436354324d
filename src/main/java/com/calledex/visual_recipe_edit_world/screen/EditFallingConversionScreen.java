/*
 * Edits one falling conversion rule in a scrollable client screen and sends it to the server.
 * Every value lives in a field, and init builds all widgets from those fields. Toggling the type,
 * picking a block or item, adding or removing an ingredient, and scrolling each call
 * rebuildWidgets to lay the form out again. Text boxes write back into the fields as they change,
 * so typed values survive a rebuild. TRANSFORM shows a probability box and a discard checkbox,
 * CRAFT shows an editable list of extra ingredients, and saving checks the numbers before sending
 * an optional remove payload and then an add payload.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.FallingConversionRule.IngredientEntry;
import com.calledex.visual_recipe_edit_world.data.FallingConversionRule.ReactionType;
import com.calledex.visual_recipe_edit_world.network.AddFallingConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveFallingConversionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

public class EditFallingConversionScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.edit_falling.title");
    private static final Component SAVE = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component TYPE_TRANSFORM = Component.translatable("gui.visual_recipe_edit_world.edit_falling.type.transform");
    private static final Component TYPE_CRAFT = Component.translatable("gui.visual_recipe_edit_world.edit_falling.type.craft");
    private static final Component PROB_LABEL = Component.translatable("gui.visual_recipe_edit_world.edit_falling.probability");
    private static final Component DIST_LABEL = Component.translatable("gui.visual_recipe_edit_world.edit_falling.min_distance");
    private static final Component ADD_INGREDIENT = Component.translatable("gui.visual_recipe_edit_world.edit_falling.add_ingredient");
    private static final Component ANY_BLOCK = Component.translatable("gui.visual_recipe_edit_world.edit_falling.any_block");
    private static final Component DISCARD_ON_FAIL = Component.translatable("gui.visual_recipe_edit_world.edit_falling.discard_on_fail");

    /**
     * Selects which widgets init builds and which FallingConversionRule constructor saveRule
     * calls.
     */
    private ReactionType currentType = ReactionType.TRANSFORM;
    private Block fallingBlock;
    private int minFallDistance = 3;
    private Block baseBlock;
    private Item sourceItem;
    private Item targetItem;
    /**
     * Used only by TRANSFORM rules. An edited CRAFT rule leaves this and discardOnFail at their
     * defaults, 0.5 and true.
     */
    private float probability = 0.5f;
    private boolean discardOnFail = true;
    /**
     * Used only by CRAFT rules. The rows built in init index into this list, and the add, remove
     * and item-pick actions change it in place.
     */
    private List<IngredientEntry> extraIngredients = new ArrayList<>();

    private EditBox fallDistanceBox;
    private EditBox probabilityBox;
    private Checkbox discardCheckbox;
    /**
     * Pixels the whole layout is shifted up. mouseScrolled keeps it between 0 and the amount by
     * which the content overflows the screen.
     */
    private int scrollOffset = 0;
    /**
     * -1 for a new rule, otherwise the index sent in the remove payload on save.
     */
    private final int editIndex;

    public EditFallingConversionScreen(FallingConversionRule existing, int index) {
        super(TITLE);
        if (existing != null) {
            this.currentType = existing.getType();
            this.fallingBlock = existing.getFallingBlock();
            this.minFallDistance = existing.getMinFallDistance();
            this.baseBlock = existing.getBaseBlock();
            this.sourceItem = existing.getSourceItem();
            this.targetItem = existing.getTargetItem();
            if (currentType == ReactionType.TRANSFORM) {
                this.probability = existing.getProbability();
                this.discardOnFail = existing.shouldDiscardOnFail();
            } else {
                // The list is copied, so adding or removing rows here does not change the existing
                // rule's own list.
                this.extraIngredients = new ArrayList<>(existing.getIngredients());
            }
            this.editIndex = index;
        } else {
            this.fallingBlock = Blocks.SAND;
            // AIR as the base block is labelled with the any-block text in init.
            this.baseBlock = Blocks.AIR;
            this.sourceItem = Items.DIRT;
            this.targetItem = Items.DIAMOND;
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        // Subtracting the offset moves every widget up together. The title drawn in render stays
        // fixed at y 10.
        int y = 30 - scrollOffset;
        Font font = Minecraft.getInstance().font;

        addRenderableWidget(Button.builder(
                currentType == ReactionType.TRANSFORM ? TYPE_TRANSFORM : TYPE_CRAFT,
                btn -> { toggleType(); rebuildWidgets(); }
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_falling.select_falling_block", fallingBlock.getName().getString()),
                btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, true))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        fallDistanceBox = new EditBox(font, centerX - 30, y, 60, 20, Component.literal(String.valueOf(minFallDistance)));
        // Only digits pass, including the empty string. Empty or overflowing text makes parseInt
        // throw, and the responder then keeps the last good value.
        fallDistanceBox.setFilter(s -> s.matches("\\d*"));
        fallDistanceBox.setValue(String.valueOf(minFallDistance));
        // Because each keystroke is written back, a rebuild recreates the box with what was typed,
        // or with the last parseable value if the box was left empty.
        fallDistanceBox.setResponder(text -> {
            try { minFallDistance = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });
        addRenderableWidget(fallDistanceBox);
        y += 25;

        addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_falling.select_base_block",
                        baseBlock == Blocks.AIR ? ANY_BLOCK.getString() : baseBlock.getName().getString()),
                btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, false))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_falling.select_source", sourceItem.getDescription().getString()),
                btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 1))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_falling.select_target", targetItem.getDescription().getString()),
                btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 2))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        if (currentType == ReactionType.TRANSFORM) {
            // The filter allows text like "0.75", ".5" or "1.". A lone "." also passes the filter
            // but fails to parse.
            probabilityBox = new EditBox(font, centerX - 30, y, 60, 20, Component.literal(String.valueOf(probability)));
            probabilityBox.setFilter(s -> s.matches("[0-9]*\\.?[0-9]*"));
            probabilityBox.setValue(String.valueOf(probability));
            probabilityBox.setResponder(text -> {
                try { probability = Float.parseFloat(text); } catch (NumberFormatException ignored) {}
            });
            addRenderableWidget(probabilityBox);
            y += 25;

            discardCheckbox = Checkbox.builder(DISCARD_ON_FAIL, font)
                    .pos(centerX - 100, y).maxWidth(200).selected(discardOnFail)
                    .onValueChange((checkbox, value) -> discardOnFail = value).build();
            addRenderableWidget(discardCheckbox);
            y += 25;
        } else {
            // Cleared so that render and saveRule, which both check for null, treat the
            // probability box as absent in CRAFT mode.
            probabilityBox = null;
            addRenderableWidget(Button.builder(ADD_INGREDIENT, btn -> {
                // New rows start as one sugar. toggleType seeds a first row with a count of 2
                // instead.
                extraIngredients.add(new IngredientEntry(Items.SUGAR, 1));
                rebuildWidgets();
            }).bounds(centerX - 100, y, 200, 20).build());
            y += 25;

            for (int i = 0; i < extraIngredients.size(); i++) {
                // Each row captures its own index. After a removal, the rebuild captures fresh
                // indexes, so no button keeps an old position.
                final int idx = i;
                IngredientEntry ing = extraIngredients.get(i);
                addRenderableWidget(Button.builder(
                        Component.translatable("gui.visual_recipe_edit_world.edit_falling.extra_ingredient",
                                ing.getItem().getDescription().getString(), ing.getCount()),
                        btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 3, idx))
                ).bounds(centerX - 100, y, 120, 20).build());

                EditBox countField = new EditBox(font, centerX + 25, y, 30, 20, Component.literal(String.valueOf(ing.getCount())));
                countField.setFilter(s -> s.matches("\\d*"));
                countField.setValue(String.valueOf(ing.getCount()));
                // Only counts above 0 are stored. Typing 0 or clearing the box keeps the previous
                // count, and the next rebuild shows that count again.
                countField.setResponder(text -> {
                    try {
                        int c = Integer.parseInt(text);
                        if (c > 0) ing.count = c;
                    } catch (NumberFormatException ignored) {}
                });
                addRenderableWidget(countField);

                addRenderableWidget(Button.builder(Component.literal("X"), btn -> {
                    // Removing shifts every later row up by one index, which is why the widgets
                    // are rebuilt right away.
                    extraIngredients.remove(idx);
                    rebuildWidgets();
                }).bounds(centerX + 60, y, 20, 20).build());
                y += 25;
            }
        }

        addRenderableWidget(Button.builder(SAVE, btn -> saveRule()).bounds(centerX - 50, y, 100, 20).build());
    }

    private void toggleType() {
        currentType = (currentType == ReactionType.TRANSFORM) ? ReactionType.CRAFT : ReactionType.TRANSFORM;
        // Switching to CRAFT with no rows adds one. Existing rows are kept when toggling away and
        // back.
        if (currentType == ReactionType.CRAFT && extraIngredients.isEmpty()) {
            extraIngredients.add(new IngredientEntry(Items.SUGAR, 2));
        }
    }

    private void saveRule() {
        // The box is read again here. If it holds text that cannot be parsed, the field keeps its
        // value, and the minimum of 1 turns an entered 0 into 1.
        try { minFallDistance = Integer.parseInt(fallDistanceBox.getValue()); } catch (NumberFormatException ignored) {}
        minFallDistance = Math.max(1, minFallDistance);

        // An edited rule is removed first, so the rule added below replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveFallingConversionPayload(editIndex));
        if (currentType == ReactionType.TRANSFORM) {
            if (probabilityBox != null) {
                try { probability = Float.parseFloat(probabilityBox.getValue()); } catch (NumberFormatException ignored) {}
                // Clamped to the range 0 to 1, so text such as 2.5 is saved as 1.0.
                probability = Math.max(0.0f, Math.min(1.0f, probability));
            }
            // Falls back to true when no checkbox was built.
            discardOnFail = discardCheckbox != null ? discardCheckbox.selected() : true;
            FallingConversionRule rule = new FallingConversionRule(
                    fallingBlock, minFallDistance, baseBlock, sourceItem, targetItem,
                    probability, discardOnFail
            );
            PacketDistributor.sendToServer(new AddFallingConversionPayload(rule));
        } else {
            // The CRAFT rule takes the ingredient list but no probability or discard setting.
            FallingConversionRule rule = new FallingConversionRule(
                    fallingBlock, minFallDistance, baseBlock, sourceItem, targetItem,
                    extraIngredients
            );
            PacketDistributor.sendToServer(new AddFallingConversionPayload(rule));
        }

        Minecraft.getInstance().setScreen(new FallingConversionListScreen());
    }

    public void setFallingBlock(Block block) { this.fallingBlock = block; this.rebuildWidgets(); }
    public void setBaseBlock(Block block) { this.baseBlock = block; this.rebuildWidgets(); }
    public void setSourceItem(Item item) { this.sourceItem = item; this.rebuildWidgets(); }
    public void setTargetItem(Item item) { this.targetItem = item; this.rebuildWidgets(); }
    /**
     * An index outside the list is ignored, but the widgets are still rebuilt. A valid entry gets
     * the item's registry key as a string in itemId.
     */
    public void setExtraIngredientItem(int index, Item item) {
        if (index >= 0 && index < extraIngredients.size()) {
            extraIngredients.get(index).itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        }
        this.rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        // Labels are drawn at the left edge, 3 pixels below each box's top, so they move with the
        // boxes when the layout scrolls.
        if (fallDistanceBox != null) {
            graphics.drawString(this.font, DIST_LABEL, this.width / 2 - 100, fallDistanceBox.getY() + 3, 0xCCCCCC);
        }
        if (currentType == ReactionType.TRANSFORM && probabilityBox != null) {
            graphics.drawString(this.font, PROB_LABEL, this.width / 2 - 100, probabilityBox.getY() + 3, 0xCCCCCC);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Counts 25-pixel rows: 7 common rows, plus 2 for TRANSFORM, or 1 plus one per ingredient
        // for CRAFT. For TRANSFORM that is 9 rows, or 255 pixels, so on a screen 240 high the
        // limit is 255 - 240 + 20 = 35.
        int lines = 7;
        if (currentType == ReactionType.TRANSFORM) lines += 2;
        else lines += 1 + extraIngredients.size();
        int contentHeight = lines * 25 + 30;
        int maxScroll = Math.max(0, contentHeight - this.height + 20);

        // When everything fits, maxScroll is 0 and the event goes to the superclass instead.
        if (maxScroll > 0) {
            // Each notch of scrollY moves the layout 25 pixels, one row.
            scrollOffset = Math.clamp(scrollOffset - (int)(scrollY * 25), 0, maxScroll);
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 opens the list screen without sending anything, dropping unsaved changes.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new FallingConversionListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
