/*
 * Shows the fire-conversion rules eight rows at a time, each with an X button that sends the
 * rule's index to the server for removal. The rule list arrives through updateRules after the
 * constructor's request. init builds the buttons and render draws the text for the same window
 * starting at scrollOffset, both placing row i at y 40 + 22 * i.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveFireConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RequestFireConversionsSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class FireConversionListScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list_fire.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    private List<FireConversionRule> rules = new ArrayList<>();
    /**
     * Index of the first shown rule, reset to 0 whenever a new list arrives.
     */
    private int scrollOffset = 0;
    private static final int ITEMS_PER_PAGE = 8;

    public FireConversionListScreen() {
        super(TITLE);
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestFireConversionsSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int buttonY = height - 30;

        addRenderableWidget(Button.builder(BACK_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new TypeSelectionScreen())
        ).bounds(10, buttonY, 60, 20).build());

        addRenderableWidget(Button.builder(ADD_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new EditFireConversionScreen(null, -1))
        ).bounds(width / 2 - 50, buttonY, 100, 20).build());

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // Stops at the end of the list, so a page with 3 rules gets only 3 X buttons.
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;

            // The captured idx is the rule's absolute position in rules, not its row, e.g. row 1
            // at offset 5 removes rule 6.
            addRenderableWidget(Button.builder(Component.literal("X"), btn ->
                    PacketDistributor.sendToServer(new RemoveFireConversionPayload(idx))
            ).bounds(width - 30, startY + i * 22, 20, 20).build());
        }
    }

    public void updateRules(List<FireConversionRule> newRules) {
        this.rules = newRules;
        // Resets to the top, because the old offset may lie beyond a shorter list.
        this.scrollOffset = 0;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;

            FireConversionRule rule = rules.get(idx);
            // The translated entry takes the source name, target name and chance, in that order;
            // probability 0.25 is formatted as "25%".
            String text = Component.translatable("gui.visual_recipe_edit_world.list_fire.entry",
                    rule.getSource().getDescription().getString(),
                    rule.getTarget().getDescription().getString(),
                    String.format("%.0f%%", rule.getProbability() * 100)
            ).getString();
            graphics.drawString(font, text, 10, startY + i * 22, 0xFFFFFF);
        }

    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling only does anything past eight rules. With 10 rules the maximum offset is 2,
        // and scrollY 1 lowers the offset by one, clamped to 0..2.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Needed because the X buttons carry fixed indices.
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the Escape key; it leads back to the type selection screen.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
