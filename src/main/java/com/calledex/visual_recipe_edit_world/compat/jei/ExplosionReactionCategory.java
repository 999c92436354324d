/*
 * JEI recipe category that shows one thing becoming another through an explosion, as an input
 * slot, an arrow and an output slot. Each Recipe holds an item pair and a block pair, and isItem
 * picks which pair is shown. setRecipe places the two slots centred in a 100×40 background. draw
 * recomputes the same geometry from the shared SLOT, ARROW and PADDING constants to paint the slot
 * frames and the arrow, so a change to one method must be mirrored in the other.
 */
package com.calledex.visual_recipe_edit_world.compat.jei;

import com.calledex.visual_recipe_edit_world.VisualRecipeEditWorld;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class ExplosionReactionCategory implements IRecipeCategory<ExplosionReactionCategory.Recipe> {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(VisualRecipeEditWorld.MODID, "explosion_reaction");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);
    /**
     * When isItem is true only the item pair is read, and otherwise only the block pair is.
     */
    public record Recipe(boolean isItem, Item sourceItem, Item targetItem, Block sourceBlock, Block targetBlock) {}
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;
    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;
    public ExplosionReactionCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(100, 40);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.TNT));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }
    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".explosion_reaction"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // The width is 18+8+24+8+18 = 76, so startX = (100-76)/2 = 12 and the output slot lands at
        // 12+58 = 70.
        int total = SLOT + PADDING + ARROW + PADDING + SLOT;
        int startX = (background.getWidth() - total) / 2;
        int x = startX;
        if (recipe.isItem) {
            builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.sourceItem));
            x += SLOT + PADDING + ARROW + PADDING;
            builder.addSlot(RecipeIngredientRole.OUTPUT, x, 10).addItemStack(new ItemStack(recipe.targetItem));
        } else {
            // Blocks appear as their item form via asItem.
            builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.sourceBlock.asItem()));
            x += SLOT + PADDING + ARROW + PADDING;
            builder.addSlot(RecipeIngredientRole.OUTPUT, x, 10).addItemStack(new ItemStack(recipe.targetBlock.asItem()));
        }
    }
    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        int total = SLOT + PADDING + ARROW + PADDING + SLOT; int startX = (background.getWidth() - total) / 2;
        // Frames sit one pixel left of and above each slot (x-1, y 9 against slot y 10). The arrow
        // lands at 11+26 = 37 and the output frame at 37+32 = 69, one pixel left of the output
        // slot at 70.
        int x = startX - 1; drawHelper.drawSlot(g, x, 9); x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, 11); x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, 9);
    }
}
