/*
 * Edits one right-click block rule on the client. The rule always holds the block that is clicked,
 * the held item and whether that item is consumed. In BLOCK_CONVERT mode it adds a result block
 * and a consume-target flag; in ITEM_CONVERT mode it adds a result item and a count. Fields hold
 * all of this across rebuildWidgets, and init builds a column whose top moves with scrollOffset
 * and whose lower part depends on the mode. Picker screens get this instance, and the setters
 * store a pick and rebuild. Save builds the rule from the current mode's fields, sends a remove
 * payload for an edited rule before the add payload, and returns to the list.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;
import com.calledex.visual_recipe_edit_world.network.AddRightClickBlockPayload;
import com.calledex.visual_recipe_edit_world.network.RemoveRightClickBlockPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 编辑右键方块反应规则的 Screen。
 *
 * 支持方块转换和物品转换两种模式，切换后选择按钮文字更新。
 * 方块转换模式候选：消耗手持物品、转换目标方块、消耗原始方块。
 * 物品转换模式候选：消耗手持物品、转换目标物品数量。
 * 保存时通过 AddRightClickBlockPayload 发送到服务端。
 */
public class EditRightClickBlockScreen extends Screen {

    private static final Component TITLE_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_right_click.title");
    private static final Component SAVE_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component TYPE_BLOCK_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_right_click.type.block");
    private static final Component TYPE_ITEM_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_right_click.type.item");
    private static final Component COUNT_LABEL_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.edit_right_click.count");

    // 当前编辑状态
    private RightClickBlockRule.ReactionType currentType = RightClickBlockRule.ReactionType.BLOCK_CONVERT;
    /**
     * The block the rule applies to; a new rule starts with stone.
     */
    private Block targetBlock;
    /**
     * A new rule starts with Items.AIR here.
     */
    private Item heldItem;
    /**
     * Written at once by its checkbox and read back into it on every init.
     */
    private boolean consumeHeld = true;

    // 方块转换模式
    private Block resultBlock;
    /**
     * Used only in BLOCK_CONVERT mode; it is false unless copied from an existing block rule.
     */
    private boolean consumeTarget = false;

    // 物品转换模式
    private Item resultItem;
    /**
     * Stays 1 unless an existing ITEM_CONVERT rule supplies it; saveRule raises any lower value to
     * 1.
     */
    private int resultCount = 1;

    // 输入框
    private EditBox countBox; // 结果物品数量
    /**
     * Rebuilt on every init, so the field always points to the checkbox now on screen.
     */
    private Checkbox consumeHeldCheck;
    /**
     * Assigned only when init builds the BLOCK_CONVERT layout. It stays null if only ITEM_CONVERT
     * has been shown, and it keeps an old checkbox after a switch to ITEM_CONVERT.
     */
    private Checkbox consumeTargetCheck;

    // 滚动偏移
    private int scrollOffset = 0;

    // 编辑的规则索引（-1 表示新建）
    private final int editIndex;

    /**
     * @param existing 现有规则（null 表示新建）
     * @param index    规则索引（-1 表示新建）
     */
    public EditRightClickBlockScreen(RightClickBlockRule existing, int index) {
        super(TITLE_COMPONENT);
        if (existing != null) {
            this.currentType = existing.getType();
            this.targetBlock = existing.getTargetBlock();
            this.heldItem = existing.getHeldItem();
            // Taken from the rule whatever its type, since both modes show this checkbox.
            this.consumeHeld = existing.shouldConsumeHeld();

            // Only the result fields for the rule's own type are copied; the others keep their
            // field defaults, and the other result gets the new-rule default for the toggle.
            if (currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
                this.resultBlock = existing.getResultBlock();
                this.consumeTarget = existing.shouldConsumeTarget();
                this.resultItem = Items.DIAMOND;
            } else {
                this.resultItem = existing.getResultItem();
                this.resultCount = existing.getResultCount();
                this.resultBlock = Blocks.DIAMOND_BLOCK;
            }
            // An index of 0 or more makes saveRule remove that rule before adding the new one.
            this.editIndex = index;
        } else {
            this.targetBlock = Blocks.STONE;
            this.heldItem = Items.AIR;
            this.resultBlock = Blocks.DIAMOND_BLOCK;
            this.resultItem = Items.DIAMOND;
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int cx = this.width / 2;
        // The whole column shifts by the scroll offset in pixels; with an offset of 25 the toggle
        // button sits at y = 5.
        int y = 30 - scrollOffset;
        Font font = Minecraft.getInstance().font;

        // 类型切换按钮
        this.addRenderableWidget(Button.builder(
                currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT ? TYPE_BLOCK_COMPONENT : TYPE_ITEM_COMPONENT, btn -> {
                    // Only the mode flips; the result fields of both modes are kept for switching
                    // back.
                    toggleType();
                    // Rebuilding swaps the result widgets for the other mode and keeps the current
                    // scroll offset.
                    rebuildWidgets();
                }).bounds(cx - 100, y, 200, 20).build());
        y += 30;

        // 目标方块选择按钮（右键查询方块）
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_right_click.target_block", targetBlock.getName().getString()),
                btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, true)))
                .bounds(cx - 100, y, 200, 20).build());
        y += 30;

        // 手持物品选择按钮
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_right_click.held_item", heldItem.getDescription().getString()),
                btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 1)))
                .bounds(cx - 100, y, 200, 20).build());
        y += 25;

        // 消耗手持物品复选框
        this.consumeHeldCheck = Checkbox.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit_right_click.consume_held"), font)
                .pos(cx - 100, y).maxWidth(200)
                .selected(consumeHeld)
                .onValueChange((checkbox, value) -> consumeHeld = value)
                .build();
        this.addRenderableWidget(consumeHeldCheck);
        y += 25;

        // 根据类型显示不同的结果选择
        if (currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
            // 结果方块选择
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_right_click.result_block", resultBlock.getName().getString()),
                    btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, false)))
                    .bounds(cx - 100, y, 200, 20).build());
            y += 25;

            // 消耗目标方块复选框
            this.consumeTargetCheck = Checkbox.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_right_click.consume_target"), font)
                    .pos(cx - 100, y).maxWidth(200)
                    .selected(consumeTarget)
                    .onValueChange((checkbox, value) -> consumeTarget = value)
                    .build();
            this.addRenderableWidget(consumeTargetCheck);
            y += 25;
        } else {
            // 结果物品选择
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.visual_recipe_edit_world.edit_right_click.result_item", resultItem.getDescription().getString()),
                    btn -> Minecraft.getInstance().setScreen(new ItemSelectScreen(this, 2)))
                    .bounds(cx - 100, y, 200, 20).build());
            y += 25;

            // 结果数量输入框
            this.countBox = new EditBox(font, cx - 30, y, 60, 20,
                    Component.literal(String.valueOf(resultCount)));
            // The filter admits digits only, including the empty string.
            this.countBox.setFilter(s -> s.matches("\\d*"));
            this.countBox.setValue(String.valueOf(resultCount));
            this.countBox.setResponder(text -> {
                // A parse failure ("" or a number too large for an int) keeps the last count. Zero
                // is accepted here and raised at save.
                try { resultCount = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
            });
            this.addRenderableWidget(countBox);
            y += 25;
        }

        // 保存按钮
        this.addRenderableWidget(Button.builder(SAVE_COMPONENT, btn -> {
            saveRule();
        }).bounds(cx - 50, y, 100, 20).build());
    }

    private void toggleType() {
        // Two-way switch: BLOCK_CONVERT becomes ITEM_CONVERT, and any other type becomes
        // BLOCK_CONVERT.
        currentType = currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT
                ? RightClickBlockRule.ReactionType.ITEM_CONVERT
                : RightClickBlockRule.ReactionType.BLOCK_CONVERT;
    }

    private void saveRule() {
        // Each tick writes consumeHeld or consumeTarget, and rebuildWidgets recreates the
        // checkboxes from them.
        consumeHeld = consumeHeldCheck.selected();

        RightClickBlockRule rule;
        if (currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
            // False when no block checkbox exists yet. In this mode init has run with the
            // BLOCK_CONVERT layout, so the field holds the current checkbox.
            consumeTarget = consumeTargetCheck != null ? consumeTargetCheck.selected() : false;
            rule = new RightClickBlockRule(targetBlock, heldItem, consumeHeld,
                    resultBlock, consumeTarget);
        } else {
            try {
                // countBox exists here because init built the ITEM_CONVERT layout.
                resultCount = Integer.parseInt(countBox.getValue());
            } catch (NumberFormatException e) {
                // 解析失败时保留原数量
            }
            // A minimum of one: "0" becomes 1, while "" keeps whatever count was parsed last.
            resultCount = Math.max(1, resultCount);
            rule = new RightClickBlockRule(targetBlock, heldItem, consumeHeld,
                    resultItem, resultCount);
        }

        // An edited rule is removed first, so the added one replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveRightClickBlockPayload(editIndex));
        // Sent on every save, new or edited.
        PacketDistributor.sendToServer(new AddRightClickBlockPayload(rule));
        // Unlike the edit path, ESC opens this list without sending anything.
        Minecraft.getInstance().setScreen(new RightClickBlockListScreen());
    }

    /**
     * 设置目标方块（由 BlockSelectScreen 回调）
     */
    public void setTargetBlock(Block block) {
        // Rebuilding keeps the scroll offset and both checkbox states, because those live in
        // fields.
        this.targetBlock = block;
        rebuildWidgets();
    }

    /**
     * 设置手持物品（由 ItemSelectScreen 回调）
     */
    public void setHeldItem(Item item) {
        this.heldItem = item;
        rebuildWidgets();
    }

    /**
     * 设置结果方块（由 BlockSelectScreen 回调）
     */
    public void setResultBlock(Block block) {
        this.resultBlock = block;
        rebuildWidgets();
    }

    /**
     * 设置结果物品（由 ItemSelectScreen 回调）
     */
    public void setResultItem(Item item) {
        this.resultItem = item;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        super.render(guiGraphics, mouseX, mouseY, delta);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);

        // countBox keeps its old widget after a switch to BLOCK_CONVERT, so the mode check stops
        // the label from showing without its box.
        if (currentType == RightClickBlockRule.ReactionType.ITEM_CONVERT && countBox != null) {
            // Drawn to the left of the box, 3 pixels below its top, in grey.
            guiGraphics.drawString(this.font, COUNT_LABEL_COMPONENT,
                    this.width / 2 - 100, countBox.getY() + 3, 0xCCCCCC);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 计算最大滚动
        int totalElements = 7;
        // The block mode adds the result-block button and the consume-target checkbox to the
        // count.
        if (currentType == RightClickBlockRule.ReactionType.BLOCK_CONVERT) {
            totalElements += 2;
        }
        // Rows are counted at 25 pixels each, plus 30 for the top margin; BLOCK_CONVERT gives
        // 9*25+30 = 255.
        int totalHeight = totalElements * 25 + 30;
        // Allows 20 pixels of slack. With a height of 240, block mode gives 255-240+20 = 35, and
        // item mode gives 205-240+20 < 0, so 0.
        int maxScroll = Math.max(0, totalHeight - this.height + 20);
        if (maxScroll > 0) {
            // The offset is in pixels, so a notch of 1.0 moves one 25-pixel row and a 0.5 step
            // half a row. Scrolling up (positive) lowers the offset.
            scrollOffset = Math.clamp(scrollOffset - (int) (scrollY * 25), 0, maxScroll);
            // Re-runs init so every widget moves by the new offset.
            rebuildWidgets();
            return true;
        }
        // When everything fits, the scroll goes to the base screen and the offset stays put.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW code for Escape; this leaves without saving.
        if (keyCode == 256) { // ESC
            Minecraft.getInstance().setScreen(new RightClickBlockListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
