/*
 * Edits one fire conversion rule, made of a source item, a target item and a probability, and
 * sends it to the server. init builds two item picker buttons, a probability box and a save button
 * from the fields. The setters rebuild the widgets after a new item is set. saveRule reads the box
 * again, clamps the value, sends a remove payload when editing, then sends an add payload and
 * opens the list screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.network.AddFireConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveFireConversionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class EditFireConversionScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.edit_fire.title");
    private static final Component SAVE = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component PROB_LABEL = Component.translatable("gui.visual_recipe_edit_world.edit_fire.probability");

    private Item sourceItem;
    private Item targetItem;
    /**
     * Starts at 0.5 for a new rule. Editing loads the rule's own value.
     */
    private float probability = 0.5f;

    private EditBox probabilityBox;
    /**
     * -1 for a new rule, so only the add payload is sent.
     */
    private final int editIndex;

    public EditFireConversionScreen(FireConversionRule existing, int index) {
        super(TITLE);
        if (existing != null) {
            sourceItem = existing.getSource();
            targetItem = existing.getTarget();
            probability = existing.getProbability();
            editIndex = index;
        } else {
            sourceItem = Items.DIRT;
            targetItem = Items.DIAMOND;
            editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        // Layout starts at y 40, below the title drawn at y 20: pickers at 40 and 70, the box at
        // 100, and save at 125.
        int y = 40;

        // The label reads the item's description only while the widgets are built, so it changes
        // only after a rebuild, as the setters do.
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fire.select_source", sourceItem.getDescription().getString()), btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, true))).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_fire.select_target", targetItem.getDescription().getString()), btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, false))).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        probabilityBox = new EditBox(font, centerX - 30, y, 60, 20, Component.literal(String.valueOf(probability)));
        // Allows digits with at most one dot. A lone dot or an empty box fails to parse and leaves
        // probability at its last good value.
        probabilityBox.setFilter(s -> s.matches("[0-9]*\\.?[0-9]*"));
        probabilityBox.setValue(String.valueOf(probability));
        // Keeping the field current lets a rebuild after picking an item recreate the box with the
        // typed number.
        probabilityBox.setResponder(text -> {
            try { probability = Float.parseFloat(text); } catch (NumberFormatException ignored) {}
        });
        addRenderableWidget(probabilityBox);
        y += 25;

        addRenderableWidget(Button.builder(SAVE, btn -> saveRule()).bounds(centerX - 50, y, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);

        // probabilityBox is set in init, which the screen runs before its first render.
        graphics.drawString(this.font, PROB_LABEL, this.width / 2 - 100, probabilityBox.getY() + 3, 0xCCCCCC);
    }

    private void saveRule() {
        try { probability = Float.parseFloat(probabilityBox.getValue()); } catch (NumberFormatException ignored) {}
        // Clamped to the range 0 to 1: an entered 1.5 is saved as 1.0, and 0 stays 0.
        probability = Math.max(0.0f, Math.min(1.0f, probability));

        FireConversionRule rule = new FireConversionRule(sourceItem, targetItem, probability);
        // An edited rule is removed first, so the added one replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveFireConversionPayload(editIndex));
        PacketDistributor.sendToServer(new AddFireConversionPayload(rule));

        Minecraft.getInstance().setScreen(new FireConversionListScreen());
    }

    public void setSourceItem(Item item) { this.sourceItem = item; this.rebuildWidgets(); }
    public void setTargetItem(Item item) { this.targetItem = item; this.rebuildWidgets(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 opens the list screen without sending any payload, so unsaved changes are
        // dropped.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new FireConversionListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
