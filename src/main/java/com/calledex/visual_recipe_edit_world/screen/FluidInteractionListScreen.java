/*
 * Shows the fluid interaction rules eight per page, each with an X button that sends a remove
 * payload carrying the rule's list index. A sync request is sent on construction, and updateRules
 * installs the rules that come back. init and render both start at scrollOffset and place row i at
 * y 40 + 22 * i, so a rule's delete button and its text always share a row. Scrolling rebuilds the
 * widgets to keep that pairing.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.network.RemoveRulePayload;
import com.calledex.visual_recipe_edit_world.network.RequestSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

public class FluidInteractionListScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.list.title");
    private static final Component ADD_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.add");
    private static final Component BACK_BUTTON = Component.translatable("gui.visual_recipe_edit_world.list.back");

    private List<FluidInteractionRule> rules = new ArrayList<>();
    /**
     * Index in rules of the first drawn row, clamped by mouseScrolled to 0..rules.size() - 8.
     */
    private int scrollOffset = 0;

    private static final int ITEMS_PER_PAGE = 8;

    public FluidInteractionListScreen() {
        super(TITLE);
        // Asked once, when the screen is created: init runs again on every rebuildWidgets, and each
        // reply rebuilds the widgets.
        PacketDistributor.sendToServer(new RequestSyncPayload());
    }

    @Override
    protected void init() {
        super.init();

        int buttonY = this.height - 30;

        addRenderableWidget(Button.builder(BACK_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new TypeSelectionScreen())
        ).bounds(10, buttonY, 60, 20).build());

        addRenderableWidget(Button.builder(ADD_BUTTON, btn ->
                Minecraft.getInstance().setScreen(new EditFluidInteractionScreen(null, -1))
        ).bounds(this.width / 2 - 50, buttonY, 100, 20).build());

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            // Ends early on a short list: 5 rules give 5 buttons.
            if (idx >= rules.size()) break;

            // Sends the absolute index captured at build time, e.g. offset 2, row 3 removes rule
            // 5.
            addRenderableWidget(Button.builder(Component.literal("X"), btn ->
                    PacketDistributor.sendToServer(new RemoveRulePayload(idx))
            ).bounds(this.width - 30, startY + i * 22, 20, 20).build());
        }
    }

    public void updateRules(List<FluidInteractionRule> newRules) {
        this.rules = newRules;
        // Back to the top so the window can't start past the end of a shorter list.
        this.scrollOffset = 0;
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);

        int startY = 40;
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int idx = scrollOffset + i;
            if (idx >= rules.size()) break;

            FluidInteractionRule rule = rules.get(idx);
            Component entry;
            // FLUID_FLUID rules name both fluids, each tagged "S" when its source flag is set and
            // "F" otherwise, then the result block. Any other type names fluid A, its tag, a
            // target block and the result block.
            if (rule.getType() == FluidInteractionRule.ReactionType.FLUID_FLUID) {
                entry = Component.translatable("gui.visual_recipe_edit_world.list.entry.fluid",
                        rule.getFluidA().getFluidType().getDescription().getString(),
                        rule.isFluidAIsSource() ? "S" : "F",
                        rule.getFluidB().getFluidType().getDescription().getString(),
                        rule.isFluidBIsSource() ? "S" : "F",
                        rule.getResultBlock().getName().getString()
                );
            } else {
                Block target = rule.getTargetBlock();
                // A rule of the other type may have no target block; it is shown as "?" rather
                // than calling getName on null.
                String targetName = target != null ? target.getName().getString() : "?";
                entry = Component.translatable("gui.visual_recipe_edit_world.list.entry.block",
                        rule.getFluidA().getFluidType().getDescription().getString(),
                        rule.isFluidAIsSource() ? "S" : "F",
                        targetName,
                        rule.getResultBlock().getName().getString()
                );
            }
            graphics.drawString(this.font, entry, 10, startY + i * 22, 0xFFFFFF);
        }

    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With 20 rules the offset ranges 0..12; at 8 or fewer rules the wheel event falls through
        // to the base class.
        int maxScroll = Math.max(0, rules.size() - ITEMS_PER_PAGE);
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // Rebuild so each X button's captured index follows the rule now in its row.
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
