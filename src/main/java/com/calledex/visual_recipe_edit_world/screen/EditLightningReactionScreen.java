/*
 * Edits one lightning reaction rule on the client and sends it to the server. The rule is either
 * an item→item pair or a block→block pair, plus a radius. The constructor fills all four
 * source/target fields, so switching mode always has names to show. Each time rebuildWidgets runs,
 * init lays the widgets out again from those fields. The public setters store a pick and then
 * rebuild, so the button labels follow. On save the radius is clamped to 0..64, a remove payload
 * is sent for an edited rule ahead of the add payload, and the lightning list screen opens; ESC
 * goes to the same list without sending anything.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.network.AddLightningReactionPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveLightningReactionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 编辑闪电反应规则的 Screen。
 *
 * 支持物品→物品和方块→方块两种模式，切换后选择按钮文字更新。
 * 保存时通过 AddLightningReactionPayload 发送到服务端。
 */
public class EditLightningReactionScreen extends Screen {

    private static final Component TITLE_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_lightning.title");
    private static final Component TYPE_ITEM_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_lightning.type.item");
    private static final Component TYPE_BLOCK_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_lightning.type.block");
    private static final Component SAVE_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component RADIUS_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_lightning.radius");

    // 当前编辑状态
    private LightningReactionRule.ReactionType currentType = LightningReactionRule.ReactionType.ITEM;
    /**
     * Default for a new rule; saveRule also falls back to 3 when the box text is not a number.
     */
    private int radius = 3;

    // 物品模式的源/目标
    private Item sourceItem;
    private Item targetItem;

    // 方块模式的源/目标
    private Block sourceBlock;
    private Block targetBlock;

    // 半径输入框
    private EditBox radiusBox;

    // 编辑的规则索引（-1 表示新建）
    private final int editIndex;

    /**
     * @param existing 现有规则（null 表示新建）
     * @param index    规则索引（-1 表示新建）
     */
    public EditLightningReactionScreen(LightningReactionRule existing, int index) {
        super(TITLE_COMPONENT);
        if (existing != null) {
            this.currentType = existing.getType();
            this.radius = existing.getRadius();
            // Only the source/target pair for the rule's own type is copied; the other pair gets
            // the new-rule defaults so toggling the type has names to show.
            if (currentType == LightningReactionRule.ReactionType.ITEM) {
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
            // The index is kept as given; saveRule treats any value of 0 or more as an edit of
            // that rule.
            this.editIndex = index;
        } else {
            this.sourceItem = Items.DIRT;
            this.targetItem = Items.DIAMOND;
            this.sourceBlock = Blocks.SAND;
            this.targetBlock = Blocks.GLASS;
            // -1 means saveRule sends only an add payload, with no remove.
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Every widget is centred on cx, and y moves down the column from 30.
        int cx = this.width / 2;
        int y = 30;

        // 类型切换按钮
        this.addRenderableWidget(Button.builder(
                currentType == LightningReactionRule.ReactionType.ITEM ? TYPE_ITEM_COMPONENT : TYPE_BLOCK_COMPONENT, btn -> {
                    // toggleType only flips the mode; both pairs are kept, so switching back
                    // restores the earlier picks.
                    toggleType();
                    // Re-runs init, which shows the other pair's buttons and relabels this toggle.
                    rebuildWidgets();
                }).bounds(cx - 100, y, 200, 20).build());
        y += 30;

        // 根据类型显示不同的选择按钮
        if (currentType == LightningReactionRule.ReactionType.ITEM) {
            // 源物品选择按钮
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_lightning.select_source_item", sourceItem.getDescription().getString()),
                    btn -> {
                        // This screen itself is handed to the picker, so its fields survive;
                        // showing it again runs init and refreshes the labels.
                        Minecraft.getInstance().setScreen(new ItemSelectScreen(this, true));
                    }).bounds(cx - 100, y, 200, 20).build());
            // Buttons in a group are 25 apart, and each group is followed by a 30 gap.
            y += 25;

            // 目标物品选择按钮
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_lightning.select_target_item", targetItem.getDescription().getString()),
                    btn -> {
                        Minecraft.getInstance().setScreen(new ItemSelectScreen(this, false));
                    }).bounds(cx - 100, y, 200, 20).build());
        } else {
            // 源方块选择按钮
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_lightning.select_source_block", sourceBlock.getName().getString()),
                    btn -> {
                        Minecraft.getInstance().setScreen(new BlockSelectScreen(this, true));
                    }).bounds(cx - 100, y, 200, 20).build());
            y += 25;

            // 目标方块选择按钮
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_lightning.select_target_block", targetBlock.getName().getString()),
                    btn -> {
                        Minecraft.getInstance().setScreen(new BlockSelectScreen(this, false));
                    }).bounds(cx - 100, y, 200, 20).build());
        }
        y += 30;

        // 半径输入框
        this.radiusBox = new EditBox(this.font, cx - 30, y, 60, 20, Component.literal(String.valueOf(radius)));
        // Every edit that would leave anything but digits is rejected, so the box holds "" or
        // digits and never a sign.
        this.radiusBox.setFilter(s -> s.matches("\\d*"));
        // The box is refilled from the radius field on every init, and typing writes the field.
        this.radiusBox.setValue(String.valueOf(radius));
        // setValue runs before the responder is attached, so filling the box does not write radius
        // back.
        this.radiusBox.setResponder(text -> {
            // Text that does not parse ("" or a digit string too long for an int) leaves radius
            // unchanged; clearing "5" keeps 5 until save.
            try { radius = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });
        this.addRenderableWidget(this.radiusBox);
        y += 25;

        // 保存按钮
        this.addRenderableWidget(Button.builder(SAVE_COMPONENT, btn -> {
            saveRule();
        }).bounds(cx - 50, y, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // super.render draws the widgets first, so the title and label are drawn on top.
        super.render(guiGraphics, mouseX, mouseY, delta);

        // 标题
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        // 半径标签
        if (radiusBox != null) {
            // The label sits left of the box, 3 pixels below its top. The null check covers a
            // render before the first init.
            guiGraphics.drawString(this.font, RADIUS_COMPONENT,
                    this.width / 2 - 100, radiusBox.getY() + 3, 0xCCCCCC);
        }
    }

    private void toggleType() {
        // Two-way switch: ITEM becomes BLOCK, and any other type becomes ITEM.
        currentType = currentType == LightningReactionRule.ReactionType.ITEM
                ? LightningReactionRule.ReactionType.BLOCK
                : LightningReactionRule.ReactionType.ITEM;
    }

    private void saveRule() {
        // 解析半径
        try {
            // Reads the box again instead of trusting the responder. Here an empty or overflowing
            // value gives 3, not the last parsed number.
            radius = Integer.parseInt(radiusBox.getValue());
        } catch (NumberFormatException e) {
            radius = 3;
        }
        // Clamps to 0..64, so 100 becomes 64 and 0 stays 0.
        radius = Math.max(0, Math.min(radius, 64));

        // 构建规则
        LightningReactionRule rule;
        // Only the pair for the current mode goes into the rule; the other pair is dropped.
        if (currentType == LightningReactionRule.ReactionType.ITEM) {
            rule = new LightningReactionRule(sourceItem, targetItem, radius);
        } else {
            rule = new LightningReactionRule(sourceBlock, targetBlock, radius);
        }

        // 发送到服务端
        // An edited rule is removed first, so the added one replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveLightningReactionPayload(editIndex));
        // Sent on every save, new or edited.
        PacketDistributor.sendToServer(new AddLightningReactionPayload(rule));

        // 返回列表界面
        Minecraft.getInstance().setScreen(new LightningReactionListScreen());
    }

    /**
     * 设置源物品（由 ItemSelectScreen 回调）
     */
    public void setSourceItem(Item item) {
        // Rebuilding also refills the radius box from the radius field, so a typed radius survives
        // a pick.
        this.sourceItem = item;
        rebuildWidgets();
    }

    /**
     * 设置目标物品（由 ItemSelectScreen 回调）
     */
    public void setTargetItem(Item item) {
        this.targetItem = item;
        rebuildWidgets();
    }

    /**
     * 设置源方块（由 BlockSelectScreen 回调）
     */
    public void setSourceBlock(Block block) {
        this.sourceBlock = block;
        rebuildWidgets();
    }

    /**
     * 设置目标方块（由 BlockSelectScreen 回调）
     */
    public void setTargetBlock(Block block) {
        this.targetBlock = block;
        rebuildWidgets();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW code for Escape. Returning true consumes the key, so the base screen
        // does not handle it; unsaved edits are dropped.
        if (keyCode == 256) { // ESC
            Minecraft.getInstance().setScreen(new LightningReactionListScreen());
            return true;
        }
        // Every other key goes to the base screen, which forwards it to the focused widget, such
        // as the radius box.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
