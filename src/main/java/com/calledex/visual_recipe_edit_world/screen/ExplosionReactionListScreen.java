/*
 * Lists the explosion reaction rules sent by the server, eight rows at a time, each row with a
 * delete button. The list is empty until updateRules supplies one. The constructor requests a
 * sync; updateRules replaces the list, resets the scroll and rebuilds. Delete sends the rule's
 * absolute index, and the local list is not changed, so rows change only when updateRules is
 * called again. Add opens the edit screen for a new rule, while Back and ESC both open the type
 * selection screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveExplosionReactionPayload;
import com.calledex.visual_recipe_edit_world.network.RequestExplosionReactionsSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 爆炸反应规则列表界面。
 *
 * 显示当前所有爆炸反应规则，支持添加、删除和滚动。
 */
public class ExplosionReactionListScreen extends Screen {

    /**
     * Rows shown at once; init, render and the scroll limit all use it.
     */
    private static final int ITEMS_PER_PAGE = 8;
    private static final Component TITLE_COMPONENT = Component.translatable("gui.visual_recipe_edit_world.list_explosion.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    /**
     * Replaced as a whole by updateRules; until then it is empty and no rows or delete buttons
     * appear.
     */
    private List<ExplosionReactionRule> rules = new ArrayList<>();
    /**
     * Index of the first rule shown, counted in rules rather than pixels.
     */
    private int scrollOffset = 0;

    public ExplosionReactionListScreen() {
        super(TITLE_COMPONENT);
        // 打开界面时请求同步数据
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestExplosionReactionsSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        // The bottom buttons sit 30 pixels above the lower edge.
        int buttonY = this.height - 30;

        // 返回按钮
        this.addRenderableWidget(Button.builder(BACK_BUTTON, btn -> {
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
        }).bounds(10, buttonY, 60, 20).build());

        // 添加按钮
        this.addRenderableWidget(Button.builder(ADD_BUTTON, btn -> {
            // null with -1 opens the edit screen for a new rule.
            Minecraft.getInstance().setScreen(new EditExplosionReactionScreen(null, -1));
        }).bounds(this.width / 2 - 50, buttonY, 100, 20).build());

        // 规则条目的删除按钮
        int startY = 40;
        // Row i is placed at y = 40 + i*22, the same rows render uses. With 10 rules and an offset
        // of 2, rules 2..9 get buttons.
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // A fresh local on each pass, so each button's lambda keeps its own absolute index.
            int ruleIndex = scrollOffset + i;
            if (ruleIndex >= rules.size()) break;

            this.addRenderableWidget(Button.builder(Component.literal("X"), btn -> {
                // Only asks the server; this screen's list and rows stay as they are until a new
                // update arrives.
                PacketDistributor.sendToServer(new RemoveExplosionReactionPayload(ruleIndex));
            }).bounds(this.width - 30, startY + i * 22, 20, 20).build());
        }
    }

    /**
     * 更新规则列表（由 S2C 包回调）
     */
    public void updateRules(List<ExplosionReactionRule> newRules) {
        // The given list is stored as passed, not copied.
        this.rules = newRules;
        // Back to the top, so the offset cannot point past the end of a shorter list.
        this.scrollOffset = 0;
        // Recreates the delete buttons to match the new rules.
        this.rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        super.render(guiGraphics, mouseX, mouseY, delta);

        // 标题
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);

        // 渲染规则条目
        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int ruleIndex = scrollOffset + i;
            if (ruleIndex >= rules.size()) break;

            ExplosionReactionRule rule = rules.get(ruleIndex);
            String entryText;
            // Any type other than ITEM is shown as a block pair.
            if (rule.getType() == ExplosionReactionRule.ReactionType.ITEM) {
                entryText = Component.translatable("gui.visual_recipe_edit_world.list_explosion.entry_item",
                        rule.getSourceItem().getDescription().getString(),
                        rule.getTargetItem().getDescription().getString()).getString();
            } else {
                entryText = Component.translatable("gui.visual_recipe_edit_world.list_explosion.entry_block",
                        rule.getSourceBlock().getName().getString(),
                        rule.getTargetBlock().getName().getString()).getString();
            }

            // Text starts at x = 10, on the same row as its delete button at the right edge.
            guiGraphics.drawString(this.font, entryText, 10, startY + i * 22, 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The limit is in rows: 12 rules give 4, and 8 or fewer give 0, which leaves scrolling to
        // the base screen.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            // The cast truncates, so each whole notch moves one row and a 0.5 step moves nothing.
            // Scrolling up (positive) lowers the offset.
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Rebinds the delete buttons to the indices now visible.
            this.rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW code for Escape; it goes to the same place as the Back button.
        if (keyCode == 256) { // ESC
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
