/*
 * Lets the user pick one registered item from a searchable icon grid and hands it back to the edit
 * screen that opened it. Each constructor stores one parent and the mode flags that decide which
 * slot of that parent gets the pick. The item list is built from the registry at construction. The
 * search box narrows the list by display name. render and mouseClicked lay out the same 9-by-5
 * window at the current row offset. A click on a cell calls the matching setter and reopens the
 * parent, while Escape reopens it unchanged.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ItemSelectScreen extends Screen {
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.select_item.title");
    private static final Component SEARCH_HINT = Component.translatable("gui.visual_recipe_edit_world.select_item.search");

    /**
     * Each constructor sets only its own parent field and leaves the other five null. mouseClicked
     * and keyPressed test them in this order and go back to the first non-null one, so with none
     * set a click or Escape only returns true.
     */
    private final EditExplosionReactionScreen explosionParent;
    private final EditLightningReactionScreen lightningParent;
    private final EditFluidConversionScreen fluidConvParent;
    private final EditFireConversionScreen fireParent;
    private final EditFallingConversionScreen fallingConvParent;
    private final EditRightClickBlockScreen rightClickParent;
    /**
     * Chooses source versus target, but only for the explosion and lightning parents.
     */
    private final boolean isSourceItem;
    private final int fluidConvMode; // 1=源物品, 2=结果物品, 3=额外材料项
    private final int ingredientIndex; // 额外材料索引（模式3时使用）
    private final boolean isFireSource;
    private final int fallingConvMode; // 1=源物品, 2=结果物品, 3=额外材料项
    private final int fallingIngredientIndex; // 额外材料索引（模式3时使用）
    private final int rightClickMode; // 1=手持物品, 2=结果物品
    /**
     * Every registry item except air, fixed at construction; filtered is the subset now shown, and
     * grid positions index into it.
     */
    private List<Item> allItems;
    private List<Item> filtered;
    private EditBox searchBox;
    /**
     * Index of the first grid row shown, so the cell at row r and column c shows filtered item
     * (scrollOffset + r) * 9 + c.
     */
    private int scrollOffset;
    /**
     * Nine 18-pixel cells with a 2-pixel gap make a 180-pixel-wide grid, the same width as the
     * search box.
     */
    private static final int COLS = 9;
    private static final int ICON_SIZE = 18;
    private static final int ROWS = 5;

    public ItemSelectScreen(EditExplosionReactionScreen parent, boolean isSource) {
        super(TITLE);
        this.explosionParent = parent;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fireParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.isSourceItem = isSource;
        this.fluidConvMode = 0;
        this.ingredientIndex = 0;
        this.isFireSource = false;
        this.fallingConvMode = 0;
        this.fallingIngredientIndex = 0;
        this.rightClickMode = 0;
        initList();
    }

    public ItemSelectScreen(EditLightningReactionScreen parent, boolean isSource) {
        super(TITLE);
        this.explosionParent = null;
        this.lightningParent = parent;
        this.fluidConvParent = null;
        this.fireParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.isSourceItem = isSource;
        this.fluidConvMode = 0;
        this.ingredientIndex = 0;
        this.isFireSource = false;
        this.fallingConvMode = 0;
        this.fallingIngredientIndex = 0;
        this.rightClickMode = 0;
        initList();
    }

    /**
     * The fire parent keeps its source flag in isFireSource and leaves isSourceItem false.
     */
    public ItemSelectScreen(EditFireConversionScreen parent, boolean isSource) {
        super(TITLE);
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fireParent = parent;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.isSourceItem = false;
        this.fluidConvMode = 0;
        this.ingredientIndex = 0;
        this.isFireSource = isSource;
        this.fallingConvMode = 0;
        this.fallingIngredientIndex = 0;
        this.rightClickMode = 0;
        initList();
    }

    /**
     * Delegates with ingredient index 0, which mouseClicked reads only in mode 3.
     */
    public ItemSelectScreen(EditFluidConversionScreen parent, int mode) {
        this(parent, mode, 0);
    }

    /**
     * Any mode other than 1, 2 or 3 makes a click return to the parent without setting anything.
     */
    public ItemSelectScreen(EditFluidConversionScreen parent, int mode, int ingredientIndex) {
        super(TITLE);
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = parent;
        this.fireParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = null;
        this.isSourceItem = false;
        this.fluidConvMode = mode;
        this.ingredientIndex = ingredientIndex;
        this.isFireSource = false;
        this.fallingConvMode = 0;
        this.fallingIngredientIndex = 0;
        this.rightClickMode = 0;
        initList();
    }

    /**
     * Same delegation as the fluid-conversion constructor, with index 0.
     */
    public ItemSelectScreen(EditFallingConversionScreen parent, int mode) {
        this(parent, mode, 0);
    }

    public ItemSelectScreen(EditFallingConversionScreen parent, int mode, int ingredientIndex) {
        super(TITLE);
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fireParent = null;
        this.fallingConvParent = parent;
        this.rightClickParent = null;
        this.isSourceItem = false;
        this.fluidConvMode = 0;
        this.ingredientIndex = 0;
        this.isFireSource = false;
        this.fallingConvMode = mode;
        this.fallingIngredientIndex = ingredientIndex;
        this.rightClickMode = 0;
        initList();
    }

    /**
     * Any mode other than 1 or 2 makes a click return to the parent without setting anything.
     */
    public ItemSelectScreen(EditRightClickBlockScreen parent, int mode) {
        super(TITLE);
        this.explosionParent = null;
        this.lightningParent = null;
        this.fluidConvParent = null;
        this.fireParent = null;
        this.fallingConvParent = null;
        this.rightClickParent = parent;
        this.isSourceItem = false;
        this.fluidConvMode = 0;
        this.ingredientIndex = 0;
        this.isFireSource = false;
        this.fallingConvMode = 0;
        this.fallingIngredientIndex = 0;
        this.rightClickMode = mode;
        initList();
    }

    private void initList() {
        // Runs in each constructor, before init, so filtered is never null when render or the
        // mouse handlers read it.
        allItems = BuiltInRegistries.ITEM.stream()
            .filter(i -> i != Items.AIR)
            .collect(Collectors.toList());
        // Starts as a full copy, which is what an empty search shows.
        filtered = new ArrayList<>(allItems);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the 180-pixel grid; on a screen 400 pixels wide, startX is (400 - 180) / 2 =
        // 110, and the box sits above the first column.
        int startX = (this.width - COLS * (ICON_SIZE + 2)) / 2;
        // init runs again on a resize: the new box keeps the text the grid is filtered by.
        String search = searchBox == null ? "" : searchBox.getValue();
        searchBox = new EditBox(this.font, startX, 10, 180, 20, SEARCH_HINT);
        // The text is restored before the responder is attached, so rebuilding the box does not
        // re-run applyFilter or reset the scroll.
        searchBox.setValue(search);
        searchBox.setResponder(this::applyFilter);
        addRenderableWidget(searchBox);
    }

    /**
     * Keeps items whose display name contains the text, ignoring case; an empty string matches
     * every item.
     */
    private void applyFilter(String text) {
        filtered = allItems.stream()
            .filter(i -> i.getDescription().getString()
                .toLowerCase().contains(text.toLowerCase()))
            .collect(Collectors.toList());
        // Back to the top, since the old offset may lie past the end of the shorter list.
        scrollOffset = 0;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        super.render(gfx, mouseX, mouseY, partialTick);
        // Must stay identical to the geometry in mouseClicked, or a click would select a different
        // cell from the one highlighted.
        int startX = (this.width - COLS * (ICON_SIZE + 2)) / 2;
        int startY = 35;
        Item hovered = null;
        for (int r = 0; r < ROWS; r++) {
            int baseIdx = (scrollOffset + r) * COLS;
            // A row whose first index is past the list end stops the loop, and the inner check
            // stops within a partly filled last row.
            if (baseIdx >= filtered.size()) break;
            for (int c = 0; c < COLS; c++) {
                int idx = baseIdx + c;
                if (idx >= filtered.size()) break;
                Item item = filtered.get(idx);
                int x = startX + c * (ICON_SIZE + 2);
                int y = startY + r * (ICON_SIZE + 2);
                boolean isHovered = mouseX >= x && mouseX < x + ICON_SIZE
                    && mouseY >= y && mouseY < y + ICON_SIZE;
                if (isHovered) {
                    // Half-transparent white under the icon marks the hovered cell.
                    gfx.fill(x, y, x + ICON_SIZE, y + ICON_SIZE, 0x80FFFFFF);
                    hovered = item;
                }
                // The 16-pixel item icon sits 1 pixel inside the 18-pixel cell.
                gfx.renderItem(new ItemStack(item), x + 1, y + 1);
            }
        }
        // Drawn after all icons so no later cell covers the tooltip; cells do not overlap, so at
        // most one is hovered.
        if (hovered != null) {
            gfx.renderTooltip(this.font, hovered.getDescription(), mouseX, mouseY);
        }
    }

    /**
     * Hit-tests the same visible cells that render draws. The button number is not checked, so any
     * mouse button selects.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int startX = (this.width - COLS * (ICON_SIZE + 2)) / 2;
        int startY = 35;
        for (int r = 0; r < ROWS; r++) {
            int baseIdx = (scrollOffset + r) * COLS;
            if (baseIdx >= filtered.size()) break;
            for (int c = 0; c < COLS; c++) {
                int idx = baseIdx + c;
                if (idx >= filtered.size()) break;
                int x = startX + c * (ICON_SIZE + 2);
                int y = startY + r * (ICON_SIZE + 2);
                if (mouseX >= x && mouseX < x + ICON_SIZE
                    && mouseY >= y && mouseY < y + ICON_SIZE) {
                    Item selected = filtered.get(idx);
                    // Parents are checked in field order. Explosion and lightning use
                    // isSourceItem, fire uses isFireSource, and the fluid, falling and right-click
                    // parents switch on their mode numbers.
                    if (explosionParent != null) {
                        if (isSourceItem) {
                            explosionParent.setSourceItem(selected);
                        } else {
                            explosionParent.setTargetItem(selected);
                        }
                        // Reopens the same parent object that was passed in, which replaces this
                        // picker as the current screen.
                        Minecraft.getInstance().setScreen(explosionParent);
                    } else if (lightningParent != null) {
                        if (isSourceItem) {
                            lightningParent.setSourceItem(selected);
                        } else {
                            lightningParent.setTargetItem(selected);
                        }
                        Minecraft.getInstance().setScreen(lightningParent);
                    } else if (fluidConvParent != null) {
                        if (fluidConvMode == 1) {
                            fluidConvParent.setSourceItem(selected);
                        } else if (fluidConvMode == 2) {
                            fluidConvParent.setTargetItem(selected);
                        } else if (fluidConvMode == 3) {
                            fluidConvParent.setExtraIngredientItem(ingredientIndex, selected);
                        }
                        Minecraft.getInstance().setScreen(fluidConvParent);
                    } else if (fireParent != null) {
                        if (isFireSource) {
                            fireParent.setSourceItem(selected);
                        } else {
                            fireParent.setTargetItem(selected);
                        }
                        Minecraft.getInstance().setScreen(fireParent);
                    } else if (fallingConvParent != null) {
                        if (fallingConvMode == 1) {
                            fallingConvParent.setSourceItem(selected);
                        } else if (fallingConvMode == 2) {
                            fallingConvParent.setTargetItem(selected);
                        } else if (fallingConvMode == 3) {
                            fallingConvParent.setExtraIngredientItem(fallingIngredientIndex, selected);
                        }
                        Minecraft.getInstance().setScreen(fallingConvParent);
                    } else if (rightClickParent != null) {
                        if (rightClickMode == 1) {
                            rightClickParent.setHeldItem(selected);
                        } else if (rightClickMode == 2) {
                            rightClickParent.setResultItem(selected);
                        }
                        Minecraft.getInstance().setScreen(rightClickParent);
                    }
                    // A hit is consumed even when no parent was set.
                    return true;
                }
            }
        }
        // Misses fall through to the widgets, so the search box can take focus.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Total rows is size / 9 rounded up, and maxRows is how far the 5-row window can move.
        // Example: 100 items give 11 + 1 = 12 rows and maxRows 7, so offset 7 shows rows 7 to 11.
        int maxRows = Math.max(0, filtered.size() / COLS - ROWS
            + (filtered.size() % COLS != 0 ? 1 : 0));
        if (maxRows > 0) {
            // Wheel up gives a positive scrollY and moves toward row 0; the cast drops fractions,
            // so a delta of 0.5 moves nothing.
            scrollOffset = Math.clamp(scrollOffset - (int) scrollY, 0, maxRows);
            return true;
        }
        // With 45 or fewer items nothing scrolls, and the event goes to the widgets.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW code for Escape. Handling it here returns to the parent instead of
        // letting the default Screen handling close the GUI.
        if (keyCode == 256) {
            if (explosionParent != null) {
                Minecraft.getInstance().setScreen(explosionParent);
            } else if (lightningParent != null) {
                Minecraft.getInstance().setScreen(lightningParent);
            } else if (fluidConvParent != null) {
                Minecraft.getInstance().setScreen(fluidConvParent);
            } else if (fireParent != null) {
                Minecraft.getInstance().setScreen(fireParent);
            } else if (fallingConvParent != null) {
                Minecraft.getInstance().setScreen(fallingConvParent);
            } else if (rightClickParent != null) {
                Minecraft.getInstance().setScreen(rightClickParent);
            }
            return true;
        }
        // Other keys reach the widgets, including the search box.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
