/*
 * Lists the lightning reaction rules held by the server, eight per page, with a delete button
 * beside each visible row. The constructor asks the server for the rules. updateRules installs the
 * reply, resets the scroll and rebuilds the widgets so the delete buttons match the new list.
 * Scrolling moves the window one rule at a time and also rebuilds the widgets. Back and Escape
 * both go to a new TypeSelectionScreen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveLightningReactionPayload;
import com.calledex.visual_recipe_edit_world.network.RequestLightningReactionsSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class LightningReactionListScreen extends Screen {
    private static final int ITEMS_PER_PAGE = 8;
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list_lightning.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    /**
     * Empty until updateRules supplies a list; init and render both read it, so an empty list
     * shows no rows and no delete buttons.
     */
    private List<LightningReactionRule> rules = new ArrayList<>();
    /**
     * Index of the first rule shown; the rows show rules scrollOffset to scrollOffset + 7.
     */
    private int scrollOffset;

    public LightningReactionListScreen() {
        super(TITLE);
        // 请求同步数据
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestLightningReactionsSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int y = this.height - 30;

        // 返回按钮
        addRenderableWidget(Button.builder(BACK_BUTTON,
            b -> Minecraft.getInstance().setScreen(new TypeSelectionScreen()))
            .bounds(10, y, 60, 20).build());

        // 添加按钮
        addRenderableWidget(Button.builder(ADD_BUTTON,
            b -> Minecraft.getInstance().setScreen(new EditLightningReactionScreen(null, -1)))
            .bounds(this.width / 2 - 50, y, 100, 20).build());

        // 删除按钮（每页）
        int startY = 40;
        // One X button per visible row, at the same 22-pixel pitch as the text in render.
        // ruleIndex is the absolute list index, so with scrollOffset 3 the top button asks to
        // remove rule 3. Only the request is sent; the local list is left as is.
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int ruleIndex = scrollOffset + i;
            if (ruleIndex >= rules.size()) break;
            addRenderableWidget(Button.builder(Component.literal("X"),
                b -> PacketDistributor.sendToServer(new RemoveLightningReactionPayload(ruleIndex)))
                .bounds(this.width - 30, startY + i * 22, 20, 20).build());
        }
    }

    public void updateRules(List<LightningReactionRule> newRules) {
        // Stores the list reference as given and restarts at the top, since the old offset may
        // exceed the new size; rebuildWidgets reruns init to recreate the delete buttons.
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
            int ruleIndex = scrollOffset + i;
            if (ruleIndex >= rules.size()) break;
            LightningReactionRule rule = rules.get(ruleIndex);
            String text;
            // ITEM rules show item names and every other type shows block names; both formats also
            // pass the radius.
            if (rule.getType() == LightningReactionRule.ReactionType.ITEM) {
                text = Component.translatable("gui.visual_recipe_edit_world.list_lightning.entry_item",
                    rule.getSourceItem().getDescription().getString(),
                    rule.getTargetItem().getDescription().getString(),
                    rule.getRadius()).getString();
            } else {
                text = Component.translatable("gui.visual_recipe_edit_world.list_lightning.entry_block",
                    rule.getSourceBlock().getName().getString(),
                    rule.getTargetBlock().getName().getString(),
                    rule.getRadius()).getString();
            }
            gfx.drawString(this.font, text, 10, startY + i * 22, 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Example: 12 rules give maxScroll 4, where the rows show rules 4 to 11; with 8 or fewer
        // rules nothing scrolls.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Rebuilding gives the X buttons the indices of the rules now visible; without it they
            // would keep the indices from the earlier offset.
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
