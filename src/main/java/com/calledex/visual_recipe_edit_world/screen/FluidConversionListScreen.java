/*
 * Lists the fluid-conversion rules in pages of eight rows, each with an X button that asks the
 * server to remove that rule by index. The constructor requests the rules, and updateRules stores
 * whatever list arrives, scrolls to the top and rebuilds the widgets. Scrolling also rebuilds
 * them, which keeps each button's captured index in step with the row drawn beside it.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveFluidConversionPayload;
import com.calledex.visual_recipe_edit_world.network.RequestFluidConversionsSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class FluidConversionListScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list_fluid_conv.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    private List<FluidConversionRule> rules = new ArrayList<>();
    /**
     * Position in rules of the top row; only mouseScrolled and updateRules change it.
     */
    private int scrollOffset = 0;
    private static final int ITEMS_PER_PAGE = 8;

    public FluidConversionListScreen() {
        super(TITLE);
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestFluidConversionsSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int buttonY = height - 30;

        addRenderableWidget(Button.builder(BACK_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new TypeSelectionScreen())
        ).bounds(10, buttonY, 60, 20).build());

        addRenderableWidget(Button.builder(ADD_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new EditFluidConversionScreen(null, -1))
        ).bounds(width / 2 - 50, buttonY, 100, 20).build());

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            // Buttons and text rows both stop at the list end, so the two stay one to one.
            if (idx >= rules.size()) break;

            // The index is fixed at build time, e.g. the top button at offset 4 removes rule 4
            // until the next rebuild.
            addRenderableWidget(Button.builder(Component.literal("X"), btn ->
                    PacketDistributor.sendToServer(new RemoveFluidConversionPayload(idx))
            ).bounds(width - 30, startY + i * 22, 20, 20).build());
        }
    }

    public void updateRules(List<FluidConversionRule> newRules) {
        this.rules = newRules;
        // Reset so a shorter list never leaves the window past its end.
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

            FluidConversionRule rule = rules.get(idx);
            String text;
            // TRANSFORM rules read "source + fluid -> target (chance)", where probability 0.75
            // prints "75%". Every other type reads "source + ... in fluid -> target" with no
            // chance.
            if (rule.getType() == FluidConversionRule.ReactionType.TRANSFORM) {
                text = rule.getSourceItem().getDescription().getString() + " + " +
                       rule.getFluid().getFluidType().getDescription().getString() +
                       " -> " + rule.getTargetItem().getDescription().getString() +
                       " (" + String.format("%.0f%%", rule.getProbability() * 100) + ")";
            } else {
                text = rule.getSourceItem().getDescription().getString() + " + ... in " +
                       rule.getFluid().getFluidType().getDescription().getString() +
                       " -> " + rule.getTargetItem().getDescription().getString();
            }
            graphics.drawString(font, text, 10, startY + i * 22, 0xFFFFFF);
        }

    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // maxScroll is the number of rules beyond one page: 9 rules give 1, and 8 or fewer give 0,
        // in which case the wheel event goes to the base class.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            // Wheel up gives a positive scrollY and lowers the offset; the int cast drops any
            // fraction of a step.
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape, key 256, opens the type selection screen instead of leaving the key to the base
        // class.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new TypeSelectionScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
