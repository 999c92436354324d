/*
 * Lets the user pick a fluid from a searchable icon grid and hands it back to the edit screen that
 * opened it. One constructor serves the fluid interaction editor, with isFluidA choosing which of
 * its two fluid slots to set. The other serves the fluid conversion editor; each constructor
 * leaves the other parent field null. Registered fluids are read at construction, and typing
 * narrows filtered. render, mouseClicked and mouseScrolled all work on the same 9-by-5 window of
 * filtered, scrolled by whole rows.
 */
package com.calledex.visual_recipe_edit_world.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

public class FluidSelectScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.select_fluid.title");
    private static final Component SEARCH_HINT = Component.translatable("gui.visual_recipe_edit_world.select_fluid.search");

    private final EditFluidInteractionScreen fluidParent;
    private final boolean isFluidA;
    private final EditFluidConversionScreen convParent;
    private List<Fluid> allFluids;
    private List<Fluid> filtered;
    private EditBox searchBox;
    /**
     * Counted in grid rows, not fluids: offset 2 puts filtered index 18 in the top-left cell.
     */
    private int scrollOffset = 0;
    private static final int COLS = 9;
    private static final int ICON_SIZE = 18;
    private static final int ROWS = 5;

    @SuppressWarnings("this-escape")
    public FluidSelectScreen(EditFluidInteractionScreen parent, boolean isFluidA) {
        super(TITLE);
        this.fluidParent = parent;
        this.isFluidA = isFluidA;
        this.convParent = null;
        initFluids();
    }

    @SuppressWarnings("this-escape")
    public FluidSelectScreen(EditFluidConversionScreen parent) {
        super(TITLE);
        this.fluidParent = null;
        this.isFluidA = false;
        this.convParent = parent;
        initFluids();
    }

    private void initFluids() {
        // Snapshot of the fluid registry taken once; filtered starts as a copy of the whole list.
        allFluids = BuiltInRegistries.FLUID.stream().collect(Collectors.toList());
        filtered = new ArrayList<>(allFluids);
    }

    @Override
    protected void init() {
        super.init();

        // The grid is 9 cells of 18 pixels plus a 2-pixel gap each, 180 pixels wide and centred,
        // so a 400-pixel-wide screen starts it at x 110.
        int startX = (width - COLS * (ICON_SIZE + 2)) / 2;

        // init runs again on a resize: the new box keeps the text the grid is filtered by.
        String search = searchBox == null ? "" : searchBox.getValue();
        searchBox = new EditBox(this.font, startX, 10, COLS * (ICON_SIZE + 2), 20, SEARCH_HINT);
        searchBox.setValue(search);
        // Attached after setValue, so restoring the text does not rerun applyFilter and the scroll
        // position survives.
        searchBox.setResponder(this::applyFilter);
        addRenderableWidget(searchBox);
    }

    private void applyFilter(String text) {
        // Case-insensitive substring match on the fluid's display name; empty text matches every
        // fluid. The scroll then returns to the top row, since the old offset may exceed the new
        // list.
        filtered = allFluids.stream()
                .filter(f -> f.getFluidType().getDescription().getString().toLowerCase().contains(text.toLowerCase()))
                .collect(Collectors.toList());
        scrollOffset = 0;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        int startX = (width - COLS * (ICON_SIZE + 2)) / 2;
        int startY = 35;

        Fluid hoveredFluid = null;
        // Stops at the first row or cell past the end of filtered, so a last row of 4 fluids draws
        // 4 icons.
        for (int row = 0; row < ROWS; row++) {
            int baseIdx = (scrollOffset + row) * COLS;
            if (baseIdx >= filtered.size()) break;

            for (int col = 0; col < COLS; col++) {
                int idx = baseIdx + col;
                if (idx >= filtered.size()) break;

                Fluid fluid = filtered.get(idx);
                int x = startX + col * (ICON_SIZE + 2);
                int y = startY + row * (ICON_SIZE + 2);

                boolean hovered = mouseX >= x && mouseX < x + ICON_SIZE &&
                                  mouseY >= y && mouseY < y + ICON_SIZE;
                if (hovered) {
                    // Translucent white square behind the hovered cell; hoveredFluid is remembered
                    // for the tooltip.
                    graphics.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, 0x80FFFFFF);
                    hoveredFluid = fluid;
                }

                // When getBucket returns null the water bucket icon is used; the 16-pixel item
                // sits 1 pixel inside the 18-pixel cell.
                ItemStack icon = fluid.getBucket() != null ?
                        new ItemStack(fluid.getBucket()) : new ItemStack(Items.WATER_BUCKET);
                graphics.renderItem(icon, x + 1, y + 1);
            }
        }

        // Drawn after the whole grid so no icon covers the tooltip.
        if (hoveredFluid != null) {
            graphics.renderTooltip(font,
                    Component.literal(hoveredFluid.getFluidType().getDescription().getString()),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int startX = (width - COLS * (ICON_SIZE + 2)) / 2;
        int startY = 35;

        // Repeats render's geometry exactly so a click lands on the fluid drawn there. The 2-pixel
        // gaps between cells hit nothing and fall through to the base class.
        for (int row = 0; row < ROWS; row++) {
            int baseIdx = (scrollOffset + row) * COLS;
            if (baseIdx >= filtered.size()) break;

            for (int col = 0; col < COLS; col++) {
                int idx = baseIdx + col;
                if (idx >= filtered.size()) break;

                int x = startX + col * (ICON_SIZE + 2);
                int y = startY + row * (ICON_SIZE + 2);

                if (mouseX >= x && mouseX < x + ICON_SIZE &&
                    mouseY >= y && mouseY < y + ICON_SIZE) {
                    Fluid selected = filtered.get(idx);
                    // Writes the choice into the parent that opened this screen and returns to it.
                    if (fluidParent != null) {
                        if (isFluidA) fluidParent.setFluidA(selected);
                        else fluidParent.setFluidB(selected);
                        Minecraft.getInstance().setScreen(fluidParent);
                    } else if (convParent != null) {
                        convParent.setFluid(selected);
                        Minecraft.getInstance().setScreen(convParent);
                    }
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The maximum offset is the number of grid rows minus the 5 shown. For example, 50 fluids
        // make 5 full rows plus one partial row, so maxScroll is 1.
        int maxScroll = Math.max(0, filtered.size() / COLS - ROWS + (filtered.size() % COLS != 0 ? 1 : 0));
        if (maxScroll > 0) {
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            // No rebuildWidgets here: the grid is not made of widgets and is drawn and hit-tested
            // straight from scrollOffset.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent without changing its fluid.
        if (keyCode == 256) {
            if (fluidParent != null) Minecraft.getInstance().setScreen(fluidParent);
            else if (convParent != null) Minecraft.getInstance().setScreen(convParent);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
