/*
 * Edits one fluid conversion rule on the client, either loaded from an existing rule with its list
 * index or started from water, oak planks and diamond defaults. The fields hold the draft and init
 * lays out widgets from them. Every change that alters the layout (type toggle, setter, ingredient
 * add or remove, scroll) goes through rebuildWidgets, which clears the widgets and runs init
 * again, so typed text survives only through the responders that copy it into the fields. Saving
 * sends a remove for the edited index, then an add for the new rule, and returns to the list
 * screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.network.AddFluidConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveFluidConversionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 流体转化编辑界面
 * 支持两种类型：部分转化和工作台合成
 */
public class EditFluidConversionScreen extends Screen {

    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.title");
    private static final Component SAVE = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component TYPE_TRANSFORM = Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.type.transform");
    private static final Component TYPE_CRAFT = Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.type.craft");
    private static final Component PROB_LABEL = Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.probability");
    private static final Component ADD_INGREDIENT = Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.add_ingredient");

    /**
     * Chooses both the widgets init builds (probability box or ingredient rows) and the
     * FluidConversionRule constructor saveRule calls; a loaded rule's type stays until the toggle
     * button flips it.
     */
    private FluidConversionRule.ReactionType currentType = FluidConversionRule.ReactionType.TRANSFORM;

    private Fluid fluid;
    private Item sourceItem;
    private Item targetItem;
    /**
     * Only a TRANSFORM rule loads this value; a CRAFT rule being edited starts from 0.5, which is
     * what the box shows if the user toggles to TRANSFORM.
     */
    private float probability = 0.5f;
    /**
     * Read only when saving a CRAFT rule; switching to TRANSFORM leaves the entries here, so
     * toggling twice brings them back.
     */
    private List<FluidConversionRule.IngredientEntry> extraIngredients = new ArrayList<>();

    private EditBox probabilityBox;

    /**
     * Pixels the whole layout is shifted up; init subtracts it from the starting y, and it
     * survives rebuildWidgets because only the widgets are recreated.
     */
    private int scrollOffset = 0;
    /**
     * List index of the rule being replaced, or -1 for a new rule so saveRule sends no remove.
     */
    private final int editIndex;

    public EditFluidConversionScreen(FluidConversionRule existing, int index) {
        super(TITLE);
        if (existing != null) {
            this.currentType = existing.getType();
            this.fluid = existing.getFluid();
            this.sourceItem = existing.getSourceItem();
            this.targetItem = existing.getTargetItem();
            if (this.currentType == FluidConversionRule.ReactionType.TRANSFORM) {
                this.probability = existing.getProbability();
            } else {
                this.extraIngredients = new ArrayList<>(existing.getIngredients());
            }
            this.editIndex = index;
        } else {
            this.fluid = Fluids.WATER;
            this.sourceItem = Items.OAK_PLANKS;
            this.targetItem = Items.DIAMOND;
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        int y = 30 - scrollOffset;

        // Flips the type and rebuilds, so the probability box and the ingredient rows swap places;
        // the label shows the type now in force.
        addRenderableWidget(Button.builder(currentType == FluidConversionRule.ReactionType.TRANSFORM ? TYPE_TRANSFORM : TYPE_CRAFT, btn -> {
            toggleType();
            rebuildWidgets();
        }).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        // Button labels carry the current fluid and item names, so the setters below rebuild to
        // refresh them.
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.select_fluid", fluid.getFluidType().getDescription().getString()), btn ->
            Minecraft.getInstance().setScreen(new FluidSelectScreen(this))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.select_source", sourceItem.getDescription().getString()), btn ->
            Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 1))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.select_target", targetItem.getDescription().getString()), btn ->
            Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 2))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        if (currentType == FluidConversionRule.ReactionType.TRANSFORM) {
            // The filter allows digits with at most one dot, so empty text and "." can occur and
            // do not parse; the responder keeps the last value that parsed, e.g. clearing "0.5"
            // one character at a time leaves 0.0 from "0." and "0". Values above 1 such as "2.5"
            // are accepted here and clamped only on save.
            probabilityBox = new EditBox(this.font, centerX - 30, y, 60, 20, Component.literal(String.valueOf(probability)));
            probabilityBox.setFilter(s -> s.matches("[0-9]*\\.?[0-9]*"));
            probabilityBox.setValue(String.valueOf(probability));
            probabilityBox.setResponder(text -> {
                try { probability = Float.parseFloat(text); } catch (NumberFormatException ignored) {}
            });
            addRenderableWidget(probabilityBox);
            y += 25;
        } else {
            // Nulled so no widget from an earlier TRANSFORM layout is kept; render checks both the
            // type and null before drawing the label.
            probabilityBox = null;
            addRenderableWidget(Button.builder(ADD_INGREDIENT, btn -> {
                // Each press appends a sugar ×1 entry; the same item may appear in several rows.
                extraIngredients.add(new FluidConversionRule.IngredientEntry(Items.SUGAR, 1));
                rebuildWidgets();
            }).bounds(centerX - 100, y, 200, 20).build());
            y += 25;

            for (int i = 0; i < extraIngredients.size(); i++) {
                // Copied into an effectively final local so each row's lambdas capture their own
                // position in the list.
                int idx = i;
                FluidConversionRule.IngredientEntry ing = extraIngredients.get(i);
                addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fluid_conv.extra_ingredient",
                    ing.getItem().getDescription().getString(), ing.getCount()), btn ->
                    Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 3, idx))
                ).bounds(centerX - 100, y, 120, 20).build());

                // The count field writes straight into the listed IngredientEntry; only positive
                // whole numbers are stored, so "0", empty text or digits too large for an int
                // leave the old count, e.g. clearing "3" and typing "12" stores 1, then 12. The
                // item button's label keeps the count it was built with until the next rebuild.
                EditBox countField = new EditBox(this.font, centerX + 25, y, 30, 20, Component.literal(String.valueOf(ing.getCount())));
                countField.setFilter(s -> s.matches("\\d*"));
                countField.setValue(String.valueOf(ing.getCount()));
                countField.setResponder(text -> {
                    try {
                        int count = Integer.parseInt(text);
                        if (count > 0) ing.count = count;
                    } catch (NumberFormatException ignored) {}
                });
                addRenderableWidget(countField);

                addRenderableWidget(Button.builder(Component.literal("X"), btn -> {
                    // Removes by the index captured when this row was built; the rebuild right
                    // after renumbers the remaining rows so later clicks use current indices.
                    extraIngredients.remove(idx);
                    rebuildWidgets();
                }).bounds(centerX + 60, y, 20, 20).build());
                y += 25;
            }
        }

        // The save button follows the last row, so in CRAFT mode it moves down 25 pixels per
        // ingredient.
        addRenderableWidget(Button.builder(SAVE, btn -> saveRule()).bounds(centerX - 50, y, 100, 20).build());
    }

    private void toggleType() {
        currentType = currentType == FluidConversionRule.ReactionType.TRANSFORM
            ? FluidConversionRule.ReactionType.CRAFT
            : FluidConversionRule.ReactionType.TRANSFORM;
        // Seeds one sugar ×2 entry only when entering CRAFT with no ingredients; later removals
        // can still empty the list.
        if (currentType == FluidConversionRule.ReactionType.CRAFT && extraIngredients.isEmpty()) {
            extraIngredients.add(new FluidConversionRule.IngredientEntry(Items.SUGAR, 2));
        }
    }

    private void saveRule() {
        // An edited rule is removed first, so the rule added below replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveFluidConversionPayload(editIndex));
        // probabilityBox is non-null in this branch because init builds it whenever the type is
        // TRANSFORM.
        if (currentType == FluidConversionRule.ReactionType.TRANSFORM) {
            try {
                // Unparsable text keeps the previous probability: the last one typed that parsed,
                // the loaded value or the default 0.5.
                probability = Float.parseFloat(probabilityBox.getValue());
            } catch (NumberFormatException ignored) {}
            // Clamped into 0..1 before building the rule, e.g. "2.5" is saved as 1.0.
            probability = Math.max(0f, Math.min(1f, probability));
            FluidConversionRule rule = new FluidConversionRule(fluid, sourceItem, targetItem, probability);
            PacketDistributor.sendToServer(new AddFluidConversionPayload(rule));
        } else {
            // The rule receives the screen's own list of entries, including counts edited in place
            // by the count fields.
            FluidConversionRule rule = new FluidConversionRule(fluid, sourceItem, targetItem, extraIngredients);
            PacketDistributor.sendToServer(new AddFluidConversionPayload(rule));
        }
        // Opens a fresh list screen right after sending the packets, without waiting for the
        // server to apply them.
        Minecraft.getInstance().setScreen(new FluidConversionListScreen());
    }

    public void setFluid(Fluid f) { this.fluid = f; rebuildWidgets(); }

    public void setSourceItem(Item item) { this.sourceItem = item; rebuildWidgets(); }

    public void setTargetItem(Item item) { this.targetItem = item; rebuildWidgets(); }

    /**
     * Replaces one row's item by writing its registry key string into itemId and keeps the count;
     * an index outside the list changes nothing, but the widgets are still rebuilt.
     */
    public void setExtraIngredientItem(int index, Item item) {
        if (index >= 0 && index < extraIngredients.size()) {
            extraIngredients.get(index).itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        }
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        if (currentType == FluidConversionRule.ReactionType.TRANSFORM && probabilityBox != null) {
            // The label sits in the left column, 70 pixels left of the box at centerX - 30, and 3
            // pixels down so its text lines up with the box's.
            graphics.drawString(this.font, PROB_LABEL, this.width / 2 - 100, probabilityBox.getY() + 3, 0xCCCCCC);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int baseLines = 6;
        int extraLines = currentType == FluidConversionRule.ReactionType.CRAFT ? extraIngredients.size() : 0;
        // Estimated content height: six 25-pixel rows plus 30 for the title area, with one more
        // row per ingredient in CRAFT mode, e.g. four ingredients on a 200-pixel screen give (6 +
        // 4) * 25 + 30 = 280 and maxScroll 280 - 200 + 10 = 90.
        int totalHeight = (baseLines + extraLines) * 25 + 30;
        int maxScroll = Math.max(0, totalHeight - this.height + 10);
        if (maxScroll > 0) {
            // Scrolling down (negative scrollY) raises the offset by 25 pixels, one row, per
            // notch; it is kept within 0..maxScroll.
            scrollOffset = Math.clamp(scrollOffset - (int) (scrollY * 25), 0, maxScroll);
            rebuildWidgets();
            return true;
        }
        // With nothing to scroll, the event goes to the default Screen handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key code; Escape goes back to the list screen without sending
        // anything, so unsaved edits are dropped.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new FluidConversionListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
