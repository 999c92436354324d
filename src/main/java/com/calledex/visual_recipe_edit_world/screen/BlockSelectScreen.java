/*
 * Shows a searchable, scrollable 9-by-5 grid of every registered block. A click on a cell passes
 * the block back to whichever edit screen opened the selector, then reopens that screen. Each
 * constructor fills in exactly one parent field and its matching flag and leaves the others null
 * or false. mouseClicked and keyPressed pick the branch by the first non-null parent. Typing in
 * the search box filters the grid. render and mouseClicked share the same cell geometry, so they
 * must change together.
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
import net.minecraft.world.level.block.Block;

/**
 * Block selector: a searchable grid of all registered blocks.
 * The chosen block is handed back to the parent edit screen.
 */
public class BlockSelectScreen extends Screen {

    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.select_block.title");
    private static final Component SEARCH_HINT = Component.translatable("gui.visual_recipe_edit_world.select_block.search");

    /**
     * The fields come in parent-and-flag pairs, one pair per kind of edit screen. A flag is only
     * meaningful when its own parent is non-null.
     */
    private final EditFluidInteractionScreen fluidParent;
    private final boolean selectTarget;
    private final EditExplosionReactionScreen explosionParent;
    private final boolean selectSource;
    private final EditLightningReactionScreen lightningParent;
    private final boolean isLightningSource;
    private final EditFluidConversionScreen fluidConvParent;
    private final boolean isFluidConvBlock;
    private final EditFallingConversionScreen fallingConvParent;
    private final boolean isFallingBlock;
    private final EditRightClickBlockScreen rightClickParent;
    private final boolean rightClickSelectTarget;

    /**
     * allBlocks is the fixed registry snapshot, and filtered is the current view that render and
     * mouseClicked index into.
     */
    private List<Block> allBlocks;
    private List<Block> filtered;
    private EditBox searchBox;
    /**
     * Counted in grid rows, not blocks. An offset of 2 starts drawing at block index 2 × 9 = 18.
     */
    private int scrollOffset = 0;

    /**
     * At 9 columns and a 20-pixel cell pitch (18-pixel icon plus 2-pixel gap), the grid is 180
     * pixels wide. That matches the 180 used to centre it.
     */
    private static final int COLS = 9;
    private static final int ICON_SIZE = 18;
    private static final int ROWS = 5;

    /** Constructor for fluid interaction screen */
    public BlockSelectScreen(EditFluidInteractionScreen parent, boolean selectTarget) {
        super(TITLE);
        this.fluidParent = parent;
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.selectTarget = selectTarget;
        this.selectSource = false;
        this.isLightningSource = false;
        this.isFluidConvBlock = false;
        this.isFallingBlock = false;
        this.rightClickSelectTarget = false;
        // The block list is built in the constructor, so filtered is populated before init or
        // render ever runs.
        initBlockList();
    }

    /** Constructor for explosion reaction screen */
    public BlockSelectScreen(EditExplosionReactionScreen parent, boolean selectSource) {
        super(TITLE);
        this.fluidParent = null;
        this.explosionParent = parent;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.selectTarget = false;
        this.selectSource = selectSource;
        this.isLightningSource = false;
        this.isFluidConvBlock = false;
        this.isFallingBlock = false;
        this.rightClickSelectTarget = false;
        initBlockList();
    }

    /** Constructor for lightning reaction screen */
    public BlockSelectScreen(EditLightningReactionScreen parent, boolean selectSource) {
        super(TITLE);
        this.fluidParent = null;
        this.explosionParent = null;
        this.lightningParent = parent;
        this.fluidConvParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.selectTarget = false;
        this.selectSource = false;
        this.isLightningSource = selectSource;
        this.isFluidConvBlock = false;
        this.isFallingBlock = false;
        this.rightClickSelectTarget = false;
        initBlockList();
    }

    /** Constructor for fluid conversion screen */
    public BlockSelectScreen(EditFluidConversionScreen parent, boolean selectSource) {
        super(TITLE);
        this.fluidParent = null;
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = parent;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.selectTarget = false;
        this.selectSource = false;
        this.isLightningSource = false;
        this.isFluidConvBlock = selectSource;
        this.isFallingBlock = false;
        this.rightClickSelectTarget = false;
        initBlockList();
    }

    /** Constructor for falling conversion screen (handles both baseBlock and fallingBlock) */
    public BlockSelectScreen(EditFallingConversionScreen parent, boolean isFallingBlock) {
        super(TITLE);
        this.fluidParent = null;
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fallingConvParent = parent;
        this.rightClickParent = null;
        this.selectTarget = false;
        this.selectSource = false;
        this.isLightningSource = false;
        this.isFluidConvBlock = false;
        this.isFallingBlock = isFallingBlock;
        this.rightClickSelectTarget = false;
        initBlockList();
    }

    /** Constructor for right-click block screen (handles both targetBlock and resultBlock) */
    public BlockSelectScreen(EditRightClickBlockScreen parent, boolean selectTarget) {
        super(TITLE);
        this.fluidParent = null;
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = parent;
        // selectTarget stays false for this parent. The right-click choice is carried only by
        // rightClickSelectTarget.
        this.selectTarget = false;
        this.selectSource = false;
        this.isLightningSource = false;
        this.isFluidConvBlock = false;
        this.isFallingBlock = false;
        this.rightClickSelectTarget = selectTarget;
        initBlockList();
    }

    private void initBlockList() {
        // The registry is read once per screen instance, and blocks appear in the registry's
        // iteration order.
        allBlocks = BuiltInRegistries.BLOCK.stream().collect(Collectors.toList());
        // A separate copy, so that filtering replaces filtered without altering allBlocks.
        filtered = new ArrayList<>(allBlocks);
    }

    @Override
    protected void init() {
        super.init();
        // The search box spans the same 180-pixel width as the grid, so the two line up.
        int startX = (this.width - 180) / 2;

        // init runs again on a resize: the new box keeps the text the grid is filtered by.
        String search = searchBox == null ? "" : searchBox.getValue();
        searchBox = new EditBox(font, startX, 10, 180, 20, SEARCH_HINT);
        searchBox.setValue(search);
        // The responder is attached after setValue, so restoring the text on a resize does not
        // rerun applyFilter. The existing filtered list and scroll position carry over.
        searchBox.setResponder(this::applyFilter);
        addRenderableWidget(searchBox);
    }

    private void applyFilter(String text) {
        // Matching is a case-insensitive substring test on the display name. An empty query
        // matches every block, and a query that matches nothing leaves an empty grid.
        filtered = allBlocks.stream()
                .filter(b -> b.getName().getString().toLowerCase().contains(text.toLowerCase()))
                .collect(Collectors.toList());
        // Resetting to the top keeps a shorter result list from leaving the offset past its last
        // row.
        scrollOffset = 0;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        int startX = (this.width - 180) / 2;
        int startY = 35;

        Block hoveredBlock = null;

        for (int row = 0; row < ROWS; row++) {
            // Index of the first block in this visible row. With offset 1 and row 2, that is (1 +
            // 2) × 9 = 27.
            int baseIdx = (scrollOffset + row) * COLS;
            // The loop stops at the first row that starts past the end. The inner check at the
            // column level handles a final, partly filled row.
            if (baseIdx >= filtered.size()) break;
            for (int col = 0; col < COLS; col++) {
                int idx = baseIdx + col;
                if (idx >= filtered.size()) break;
                Block block = filtered.get(idx);
                int x = startX + col * (ICON_SIZE + 2);
                int y = startY + row * (ICON_SIZE + 2);

                boolean hovered = mouseX >= x && mouseX < x + ICON_SIZE &&
                        mouseY >= y && mouseY < y + ICON_SIZE;
                if (hovered) {
                    // The translucent highlight is filled before the icon is drawn, so the icon
                    // stays visible on top of it.
                    graphics.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, 0x80ffffff);
                    hoveredBlock = block;
                }

                // A block with no item form gives an empty stack, which draws nothing. Its cell is
                // still hoverable and clickable.
                ItemStack icon = new ItemStack(block.asItem());
                graphics.renderItem(icon, x + 1, y + 1);
            }
        }

        // The tooltip is drawn after the loop, so it sits above every icon in the grid.
        if (hoveredBlock != null) {
            graphics.renderTooltip(font, hoveredBlock.getName(), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The same origin and cell arithmetic as render, so a click lands on the block drawn under
        // the cursor.
        int startX = (this.width - 180) / 2;
        int startY = 35;

        for (int row = 0; row < ROWS; row++) {
            int baseIdx = (scrollOffset + row) * COLS;
            if (baseIdx >= filtered.size()) break;
            for (int col = 0; col < COLS; col++) {
                int idx = baseIdx + col;
                if (idx >= filtered.size()) break;
                int x = startX + col * (ICON_SIZE + 2);
                int y = startY + row * (ICON_SIZE + 2);

                // The hit test excludes the 2-pixel gaps. A click between cells falls through to
                // the super call below.
                if (mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= y && mouseY < y + ICON_SIZE) {
                    Block selected = filtered.get(idx);
                    // The selection is applied to the parent before the parent is shown again. The
                    // flag decides which of the parent's two block slots receives it.
                    if (fluidParent != null) {
                        if (selectTarget) {
                            fluidParent.setTargetBlock(selected);
                        } else {
                            fluidParent.setResultBlock(selected);
                        }
                        Minecraft.getInstance().setScreen(fluidParent);
                    } else if (explosionParent != null) {
                        if (selectSource) {
                            explosionParent.setSourceBlock(selected);
                        } else {
                            explosionParent.setTargetBlock(selected);
                        }
                        Minecraft.getInstance().setScreen(explosionParent);
                    } else if (lightningParent != null) {
                        if (isLightningSource) {
                            lightningParent.setSourceBlock(selected);
                        } else {
                            lightningParent.setTargetBlock(selected);
                        }
                        Minecraft.getInstance().setScreen(lightningParent);
                    } else if (fluidConvParent != null) {
                        // Nothing is applied for the fluid conversion screen; the click is only consumed
                    } else if (fallingConvParent != null) {
                        if (isFallingBlock) {
                            fallingConvParent.setFallingBlock(selected);
                        } else {
                            fallingConvParent.setBaseBlock(selected);
                        }
                        Minecraft.getInstance().setScreen(fallingConvParent);
                    } else if (rightClickParent != null) {
                        if (rightClickSelectTarget) {
                            rightClickParent.setTargetBlock(selected);
                        } else {
                            rightClickParent.setResultBlock(selected);
                        }
                        Minecraft.getInstance().setScreen(rightClickParent);
                    }
                    // Any hit on a cell consumes the click, even for the parent branch that
                    // applies nothing and keeps this screen open.
                    return true;
                }
            }
        }

        // Clicks outside the grid reach the normal widget handling, such as focusing the search
        // box.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Equals total rows minus the 5 visible rows, never below 0. For example, 100 blocks give
        // 11 full rows plus 1 partial row, which is 12 rows, so maxScroll is 7.
        int maxScroll = Math.max(0, (filtered.size() / COLS) - ROWS + (filtered.size() % COLS != 0 ? 1 : 0));
        if (maxScroll > 0) {
            // A positive scrollY (wheel up) lowers the offset. The cast truncates fractional
            // deltas, so a delta under 1 moves nothing.
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxScroll);
            return true;
        }
        // When every match fits in 5 rows there is nothing to scroll, and the event is handed on.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent edit screen without changing any selection.
        if (keyCode == 256) { // ESC
            if (fluidParent != null) {
                Minecraft.getInstance().setScreen(fluidParent);
            } else if (explosionParent != null) {
                Minecraft.getInstance().setScreen(explosionParent);
            } else if (lightningParent != null) {
                Minecraft.getInstance().setScreen(lightningParent);
            } else if (fluidConvParent != null) {
                Minecraft.getInstance().setScreen(fluidConvParent);
            } else if (fallingConvParent != null) {
                Minecraft.getInstance().setScreen(fallingConvParent);
            } else if (rightClickParent != null) {
                Minecraft.getInstance().setScreen(rightClickParent);
            }
            // Returning true stops the default Escape handling, which would close the screen
            // instead of going back to the parent.
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
