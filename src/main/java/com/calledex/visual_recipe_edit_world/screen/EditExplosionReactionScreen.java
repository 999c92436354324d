/*
 * Builds one explosion reaction rule in a client screen and sends it to the server. The
 * constructor fills both an item pair and a block pair. init lays out a type toggle, two picker
 * buttons for the pair the current type uses, and a save button. Each change of type or chosen
 * value calls rebuildWidgets, so init runs again from the fields. Saving builds the rule from the
 * active pair only, sends a remove payload first when editing, then sends an add payload, and
 * opens the list screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule.ReactionType;
import com.calledex.visual_recipe_edit_world.network.AddExplosionReactionPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveExplosionReactionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Screen for building one explosion reaction rule, either item to item or block to block. Saving
 * sends an add payload, after a remove payload when an existing rule is edited, and goes back to
 * the list screen.
 */
public class EditExplosionReactionScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.edit_explosion.title");
    private static final Component TYPE_ITEM = Component.translatable("gui.visual_recipe_edit_world.edit_explosion.type.item");
    private static final Component TYPE_BLOCK = Component.translatable("gui.visual_recipe_edit_world.edit_explosion.type.block");
    private static final Component SAVE = Component.translatable("gui.visual_recipe_edit_world.edit.save");

    /**
     * Defaults to ITEM for a new rule. init reads it to decide which pair of picker buttons to
     * build, and saveRule reads it to decide which pair goes into the rule.
     */
    private ReactionType currentType = ReactionType.ITEM;
    private Item sourceItem;
    private Item targetItem;
    private Block sourceBlock;
    private Block targetBlock;
    /**
     * Index of the rule being edited, or -1 for a new rule. saveRule sends a remove payload only
     * when this is 0 or more.
     */
    private final int editIndex;

    public EditExplosionReactionScreen(ExplosionReactionRule existing, int index) {
        super(TITLE);
        if (existing != null) {
            this.currentType = existing.getType();
            // The other type gets defaults so toggling the type has something to show
            if (currentType == ReactionType.ITEM) {
                this.sourceItem = existing.getSourceItem();
                this.targetItem = existing.getTargetItem();
                this.sourceBlock = Blocks.SAND;
                this.targetBlock = Blocks.GLASS;
            } else {
                this.sourceBlock = existing.getSourceBlock();
                this.targetBlock = existing.getTargetBlock();
                this.sourceItem = Items.DIRT;
                this.targetItem = Items.DIAMOND;
            }
            this.editIndex = index;
        } else {
            this.sourceItem = Items.DIRT;
            this.targetItem = Items.DIAMOND;
            this.sourceBlock = Blocks.SAND;
            this.targetBlock = Blocks.GLASS;
            // -1 marks a new rule, so saving sends only the add payload.
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        // Rows run down from y 30: the toggle at 30, the two pickers at 60 and 85, and save at
        // 115.
        int y = 30;

        // The label shows the current type. A click flips the type and rebuilds, so init runs
        // again and builds the other pair's buttons.
        addRenderableWidget(Button.builder(currentType == ReactionType.ITEM ? TYPE_ITEM : TYPE_BLOCK, btn -> {
            toggleType();
            rebuildWidgets();
        }).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        if (currentType == ReactionType.ITEM) {
            // The label reads the item's description only while the widgets are built, so it
            // changes only after a rebuild, as the setters do.
            addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_explosion.select_source", sourceItem.getDescription().getString()), btn -> {
                // The picker is given this screen rather than a new one, so the values chosen so
                // far are still here when it returns.
                Minecraft.getInstance().setScreen(new ItemSelectScreen(this, true));
            }).bounds(centerX - 100, y, 200, 20).build());
            y += 25;
            addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_explosion.select_target", targetItem.getDescription().getString()), btn -> {
                Minecraft.getInstance().setScreen(new ItemSelectScreen(this, false));
            }).bounds(centerX - 100, y, 200, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_explosion.select_source_block", sourceBlock.getName().getString()), btn -> {
                Minecraft.getInstance().setScreen(new BlockSelectScreen(this, true));
            }).bounds(centerX - 100, y, 200, 20).build());
            y += 25;
            addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_world.edit_explosion.select_target_block", targetBlock.getName().getString()), btn -> {
                Minecraft.getInstance().setScreen(new BlockSelectScreen(this, false));
            }).bounds(centerX - 100, y, 200, 20).build());
        }
        y += 30;

        addRenderableWidget(Button.builder(SAVE, btn -> saveRule()).bounds(centerX - 50, y, 100, 20).build());
    }

    /**
     * Flips the type without clearing either pair, so switching back shows the earlier choice
     * again.
     */
    private void toggleType() {
        currentType = (currentType == ReactionType.ITEM) ? ReactionType.BLOCK : ReactionType.ITEM;
    }

    /**
     * Only the pair matching the current type goes into the rule. The other pair is dropped.
     */
    private void saveRule() {
        ExplosionReactionRule rule;
        if (currentType == ReactionType.ITEM) {
            rule = new ExplosionReactionRule(sourceItem, targetItem);
        } else {
            rule = new ExplosionReactionRule(sourceBlock, targetBlock);
        }
        // An edited rule is removed first, so the added one replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveExplosionReactionPayload(editIndex));
        PacketDistributor.sendToServer(new AddExplosionReactionPayload(rule));
        // A new list screen is created after both payloads are sent.
        Minecraft.getInstance().setScreen(new ExplosionReactionListScreen());
    }

    /**
     * Each setter stores the value and rebuilds, because the picker labels are only read inside
     * init.
     */
    public void setSourceItem(Item item) {
        this.sourceItem = item;
        this.rebuildWidgets();
    }

    public void setTargetItem(Item item) {
        this.targetItem = item;
        this.rebuildWidgets();
    }

    public void setSourceBlock(Block block) {
        this.sourceBlock = block;
        this.rebuildWidgets();
    }

    public void setTargetBlock(Block block) {
        this.targetBlock = block;
        this.rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 256 opens the list screen without sending any payload, so unsaved changes are
        // dropped.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new ExplosionReactionListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
