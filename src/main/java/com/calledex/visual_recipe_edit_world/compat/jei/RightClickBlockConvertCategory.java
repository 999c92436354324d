/*
 * Shows a right-click block conversion recipe in JEI as a row: target block, held item, an arrow,
 * then the result block, centred in a blank 160 by 40 area. setRecipe places the three item slots,
 * and draw paints the slot frames, the arrow and the captions. Both methods repeat the same width
 * sum, so frames and items line up. Blocks are shown through their item forms.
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

public class RightClickBlockConvertCategory implements IRecipeCategory<RightClickBlockConvertCategory.Recipe> {

    /**
     * The key is under the mod namespace, and RECIPE_TYPE ties it to the Recipe record, so JEI
     * matches these recipes to this category.
     */
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "right_click_block_convert");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    /**
     * Pixel widths shared by setRecipe and draw: one slot, the arrow, and the gap between
     * neighbours.
     */
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public RightClickBlockConvertCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(160, 40);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.GRASS_BLOCK));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }

    @Override
    public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override
    public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.right_click_block_convert"); }
    @Override
    public IDrawable getBackground() { return background; }
    @Override
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // The row is three slots, one arrow and three gaps: 18*3 + 24 + 8*3 = 102, so startX =
        // (160 - 102) / 2 = 29.
        int total = SLOT * 3 + ARROW + PADDING * 3;
        int startX = (background.getWidth() - total) / 2;
        int x = startX;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 12)
                .addItemStack(new ItemStack(recipe.targetBlock().asItem()));
        x += SLOT + PADDING;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 12)
                .addItemStack(new ItemStack(recipe.heldItem()));
        // Skips the gap, the arrow and the next gap in one step: 55 + 18 + 8 + 24 + 8 = 113, which
        // is the output slot's x.
        x += SLOT + ARROW + PADDING * 2;
        builder.addSlot(RecipeIngredientRole.OUTPUT, x, 12)
                .addItemStack(new ItemStack(recipe.resultBlock().asItem()));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        int total = SLOT * 3 + ARROW + PADDING * 3;
        int startX = (background.getWidth() - total) / 2;
        // Frames are drawn one pixel left of and above the item slots. Following the steps gives
        // frames at 28, 54 and 112 against items at 29, 55 and 113, with the arrow at 80.
        int x = startX - 1;
        drawHelper.drawSlot(g, x, 11);
        x += SLOT + PADDING;
        drawHelper.drawSlot(g, x, 11);
        x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, 13);
        x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, 11);

        // Captions sit at y -1, above the row, and use the item x positions 29, 55 and 113, not
        // the frame ones.
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.target_block"), startX, -1, 0x555555, false);
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.held_item"), startX + SLOT + PADDING, -1, 0x555555, false);
        g.drawString(Minecraft.getInstance().font, Component.translatable("jei.visual_recipe_edit_world.right_click.result_block"), startX + SLOT + PADDING + SLOT + PADDING + ARROW + PADDING, -1, 0x555555, false);
    }

    /**
     * setRecipe turns each of targetBlock, heldItem and resultBlock into a one-item stack.
     */
    public record Recipe(Block targetBlock, Item heldItem, boolean consumeHeld, Block resultBlock) {}
}
