/*
 * Shows the server's right-click block rules eight per page, each as a text line with an X button
 * that asks the server to remove that rule by index. The rule list arrives through updateRules
 * after the sync request sent in the constructor. Every change of list or scroll position rebuilds
 * the widgets, so each X button carries the index of the row beside it. Back and Escape open a new
 * TypeSelectionScreen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;
import com.calledex.visual_recipe_edit_world.network.RemoveRightClickBlockPayload;
import com.calledex.visual_recipe_edit_world.network.RequestRightClickBlockSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class RightClickBlockListScreen extends Screen {
    private static final int ITEMS_PER_PAGE = 8;
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list_right_click.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    /**
     * Stays empty until the server replies to the sync request sent on creation.
     */
    private List<RightClickBlockRule> rules = new ArrayList<>();
    /**
     * First visible rule; row i shows rule scrollOffset + i.
     */
    private int scrollOffset;

    public RightClickBlockListScreen() {
        super(TITLE);
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestRightClickBlockSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int y = this.height - 30;

        addRenderableWidget(Button.builder(BACK_BUTTON,
            b -> Minecraft.getInstance().setScreen(new TypeSelectionScreen()))
            .bounds(10, y, 60, 20).build());

        addRenderableWidget(Button.builder(ADD_BUTTON,
            b -> Minecraft.getInstance().setScreen(new EditRightClickBlockScreen(null, -1)))
            .bounds(this.width / 2 - 50, y, 100, 20).build());

        int startY = 40;
        // X buttons line up with the text rows drawn at startY + i * 22, and idx is captured per
        // button, so each one sends the absolute index of its own row.
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;
            addRenderableWidget(Button.builder(Component.literal("X"),
                b -> PacketDistributor.sendToServer(new RemoveRightClickBlockPayload(idx)))
                .bounds(this.width - 30, startY + i * 22, 20, 20).build());
        }
    }

    /**
     * Takes the given list as is, returns to the top and reruns init so the buttons match the new
     * rows.
     */
    public void updateRules(List<RightClickBlockRule> newRules) {
        this.rules = newRules;
        scrollOffset = 0;
        this.rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        super.render(gfx, mouseX, mouseY, partialTick);

        gfx.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;
            RightClickBlockRule rule = rules.get(idx);
            // Reads as the type name, the target block, the held item, then the result block for
            // BLOCK_CONVERT rules or the result item for any other type.
            String desc = rule.getType() + ": " + rule.getTargetBlock().getName().getString()
                + " + " + rule.getHeldItem().getDescription().getString()
                + " -> " + (rule.getType() == RightClickBlockRule.ReactionType.BLOCK_CONVERT
                    ? rule.getResultBlock().getName().getString()
                    : rule.getResultItem().getDescription().getString());
            gfx.drawString(this.font, desc, 10, startY + i * 22, 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Lets the last page end on the final rule: 10 rules give maxScroll 2, which shows rules 2
        // to 9.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Needed so that the index captured by each X button follows the new offset.
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is Escape; it is consumed here so that it opens the type selection instead of just
        // closing the screen.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
