/*
 * Shows the falling-conversion rules eight at a time, each with an X button that asks the server
 * to remove that rule. The constructor requests the rules, and updateRules swaps in the new list,
 * resets the scroll and rebuilds the widgets. init and render walk the same window of rules
 * starting at scrollOffset, with rows 22 pixels apart from y 40. That shared layout keeps every X
 * button on the line of the rule it removes.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveFallingConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RequestFallingConversionsSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class FallingConversionListScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list_falling.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    private List<FallingConversionRule> rules = new ArrayList<>();
    /**
     * Index of the first shown rule; mouseScrolled keeps it between 0 and rules.size() - 8.
     */
    private int scrollOffset = 0;
    private static final int ITEMS_PER_PAGE = 8;

    public FallingConversionListScreen() {
        super(TITLE);
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestFallingConversionsSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int buttonY = height - 30;

        addRenderableWidget(Button.builder(BACK_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new TypeSelectionScreen())
        ).bounds(10, buttonY, 60, 20).build());

        addRenderableWidget(Button.builder(ADD_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new EditFallingConversionScreen(null, -1))
        ).bounds(width / 2 - 50, buttonY, 100, 20).build());

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            // idx is fixed inside the lambda when the button is built, so with scrollOffset 3 the
            // top button removes rule 3. The buttons must therefore be rebuilt each time the
            // offset or the list changes.
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;

            addRenderableWidget(Button.builder(Component.literal("X"), btn ->
                    PacketDistributor.sendToServer(new RemoveFallingConversionPayload(idx))
            ).bounds(width - 30, startY + i * 22, 20, 20).build());
        }
    }

    public void updateRules(List<FallingConversionRule> newRules) {
        this.rules = newRules;
        // Back to the top, since the old offset could lie past the end of a shorter list.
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

            FallingConversionRule rule = rules.get(idx);
            StringBuilder sb = new StringBuilder();
            sb.append(rule.getFallingBlock().getName().getString());
            sb.append(" → ").append(rule.getSourceItem().getDescription().getString());
            sb.append(" → ").append(rule.getTargetItem().getDescription().getString());

            // TRANSFORM rules show their chance, e.g. probability 0.5 gives "(50%)". Every other
            // type lists its ingredients as name, "x" and count, e.g. " [Craft: Stickx2]".
            if (rule.getType() == FallingConversionRule.ReactionType.TRANSFORM) {
                sb.append(" (").append(String.format("%.0f%%", rule.getProbability() * 100)).append(")");
            } else {
                sb.append(" [Craft:");
                for (FallingConversionRule.IngredientEntry ing : rule.getIngredients()) {
                    sb.append(" ").append(ing.getItem().getDescription().getString()).append("x").append(ing.getCount());
                }
                sb.append("]");
            }

            graphics.drawString(font, sb.toString(), 10, startY + i * 22, 0xFFFFFF);
        }

    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With 12 rules maxScroll is 4; with 8 or fewer it is 0 and the wheel event goes to the
        // base class. A step up (scrollY 1) moves one rule toward the top, and the cast drops
        // fractions, so a step of 0.5 moves nothing.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Rebuilt so the X buttons match the rules now shown.
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape (key 256) returns to the type selection screen instead of leaving the key to the
        // base class.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
