/*
 * Shows a right-click recipe in JEI where using a held item on a block yields items: target block,
 * held item, an arrow, then a result stack. setRecipe fills the three slots, and draw adds frames,
 * the arrow and captions. Both rebuild the same centred layout from the shared widths.
 */
package com.calledex.visual_recipe_edit_world.compat.jei;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class RightClickItemConvertCategory implements IRecipeCategory<RightClickItemConvertCategory.Recipe> {

    /**
     * RECIPE_TYPE joins this key to the Recipe record so JEI files these recipes under this
     * category.
     */
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "right_click_item_convert");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    /**
     * Slot, arrow and gap widths in pixels; setRecipe and draw must agree on them.
     */
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public RightClickItemConvertCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(160, 40);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.STICK));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }

    @Override
    public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override
    public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.right_click_item_convert"); }
    @Override
    public IDrawable getBackground() { return background; }
    @Override
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // 18*3 + 24 + 8*3 = 102 pixels of content in a 160-wide background, so startX is (160 -
        // 102) / 2 = 29.
        int total = SLOT * 3 + ARROW + PADDING * 3;
        int startX = (background.getWidth() - total) / 2;
        int x = startX;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 12)
                .addItemStack(new ItemStack(recipe.targetBlock().asItem()));
        x += SLOT + PADDING;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 12)
                .addItemStack(new ItemStack(recipe.heldItem()));
        // Passes the gap, arrow and gap at once: 55 + 18 + 8 + 24 + 8 = 113 for the output slot.
        x += SLOT + ARROW + PADDING * 2;
        // Unlike the block variant, the output is a stack of resultCount items rather than a
        // single one.
        builder.addSlot(RecipeIngredientRole.OUTPUT, x, 12)
                .addItemStack(new ItemStack(recipe.resultItem(), recipe.resultCount()));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        int total = SLOT * 3 + ARROW + PADDING * 3;
        int startX = (background.getWidth() - total) / 2;
        // Frames are offset one pixel up and left from the items (x 28, 54, 112 against 29, 55,
        // 113; y 11 against 12). The arrow lands at 80.
        int x = startX - 1;
        drawHelper.drawSlot(g, x, 11);
        x += SLOT + PADDING;
        drawHelper.drawSlot(g, x, 11);
        x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, 13);
        x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, 11);

        // Captions are drawn at y -1 at the item x positions 29, 55 and 113, grey, without shadow.
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.target_block"), startX, -1, 0x555555, false);
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.held_item"), startX + SLOT + PADDING, -1, 0x555555, false);
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.result_item"), startX + SLOT + PADDING + SLOT + PADDING + ARROW + PADDING, -1, 0x555555, false);
    }

    public record Recipe(Block targetBlock, Item heldItem, boolean consumeHeld, Item resultItem, int resultCount) {}
}
