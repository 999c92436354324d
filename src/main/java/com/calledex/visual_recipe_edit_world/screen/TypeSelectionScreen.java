/*
 * Shows a scrollable, centred column of seven buttons, one per reaction or conversion type, and
 * each button opens the list screen for its type. init builds the buttons into entryButtons, and
 * updateButtonPositions then places them by scrollOffset and registers only those that overlap the
 * screen. mouseScrolled changes the offset and lays the buttons out again, and Escape closes the
 * screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TypeSelectionScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.type_selection.title");
    private static final Component CUSTOM_FLUID_REACTION = Component.translatable("gui.visual_recipe_edit_world.type_selection.custom_fluid_reaction");
    private static final Component CUSTOM_EXPLOSION_REACTION = Component.translatable("gui.visual_recipe_edit_world.type_selection.explosion_item");
    private static final Component CUSTOM_LIGHTNING_REACTION = Component.translatable("gui.visual_recipe_edit_world.type_selection.lightning_reaction");
    private static final Component CUSTOM_FIRE_CONVERSION = Component.translatable("gui.visual_recipe_edit_world.type_selection.fire_conversion");
    private static final Component CUSTOM_FLUID_CONVERSION = Component.translatable("gui.visual_recipe_edit_world.type_selection.fluid_conversion");

    /**
     * Pixel distance the column is shifted up. It is subtracted from the first button's y of 30,
     * and mouseScrolled keeps it within 0 to maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Holds every entry button, including ones scrolled out of view, so they can be re-added
     * later; the screen's own widget list only holds the visible ones.
     */
    private List<Button> entryButtons = new ArrayList<>();

    public TypeSelectionScreen() {
        super(TITLE);
    }

    @Override
    protected void init() {
        super.init();

        // The width 200 must stay in step with the centerX - 100 offset in updateButtonPositions,
        // or the column is no longer centred.
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 25;
        int startY = 30; // Top margin

        // init runs again whenever the screen is resized, so without this clear each resize would
        // append another seven buttons.
        entryButtons.clear();

        // Custom Fluid Reaction button
        entryButtons.add(Button.builder(CUSTOM_FLUID_REACTION, button -> {
            // Replaces this screen with a fresh list screen on each click.
            Minecraft.getInstance().setScreen(new FluidInteractionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Explosion Reaction button
        entryButtons.add(Button.builder(CUSTOM_EXPLOSION_REACTION, button -> {
            Minecraft.getInstance().setScreen(new ExplosionReactionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Lightning Reaction button
        entryButtons.add(Button.builder(CUSTOM_LIGHTNING_REACTION, button -> {
            Minecraft.getInstance().setScreen(new LightningReactionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Fire Conversion button
        entryButtons.add(Button.builder(CUSTOM_FIRE_CONVERSION, button -> {
            Minecraft.getInstance().setScreen(new FireConversionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Fluid Conversion button
        entryButtons.add(Button.builder(CUSTOM_FLUID_CONVERSION, button -> {
            Minecraft.getInstance().setScreen(new FluidConversionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Falling Conversion button
        entryButtons.add(Button.builder(Component.translatable("gui.visual_recipe_edit_world.type_selection.falling_conversion"), button -> {
            Minecraft.getInstance().setScreen(new FallingConversionListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        // Right Click Block button
        entryButtons.add(Button.builder(Component.translatable("gui.visual_recipe_edit_world.type_selection.right_click_block"), button -> {
            Minecraft.getInstance().setScreen(new RightClickBlockListScreen());
        }).bounds(0, 0, buttonWidth, buttonHeight).build());

        updateButtonPositions();
    }

    private void updateButtonPositions() {
        // Removing every widget first means buttons scrolled off-screen stop being drawn and stop
        // receiving clicks. Only the visible ones are added back below.
        clearWidgets();
        int centerX = this.width / 2;
        int startY = 30 - scrollOffset;
        int spacing = 25;
        int buttonHeight = 20;

        for (int i = 0; i < entryButtons.size(); i++) {
            Button btn = entryButtons.get(i);
            // With scrollOffset 0 the buttons sit at y 30, 55 and so on up to 180. With
            // scrollOffset 50 the first is at -20, so -20 + 20 = 0 fails the check and it is not
            // added.
            int y = startY + i * spacing;
            btn.setX(centerX - 100); // Center the button (width is 200)
            btn.setY(y);

            // Only add to screen if visible (roughly)
            if (y + buttonHeight > 0 && y < this.height) {
                addRenderableWidget(btn);
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, so the buttons appear on top of it. The
        // title at y 10 sits above the first button at y 30.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Example: 7 buttons give 175 pixels. A screen 150 high gives maxScroll 175 - 150 + 30 =
        // 55, while a screen 240 high gives a negative value, clamped to 0.
        int totalHeight = entryButtons.size() * 25;
        // Ensure we can't scroll past the last button
        int maxScroll = Math.max(0, totalHeight - this.height + 30);

        if (maxScroll > 0) {
            // scrollY is subtracted, so scrolling up lowers the offset. The offset is in pixels, so
            // one notch moves one 25-pixel button and a fraction of a notch a part of one.
            this.scrollOffset = Math.clamp(this.scrollOffset - (int)(scrollY * 25), 0, maxScroll);
            updateButtonPositions();
            return true;
        }
        // When everything already fits, the scroll is passed on unhandled.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC key
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
