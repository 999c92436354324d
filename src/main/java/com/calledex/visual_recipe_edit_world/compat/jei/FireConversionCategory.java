/*
 * JEI recipe category for an item that turns into another item in fire, with a given chance.
 * setRecipe centres an input and an output slot in a 120×40 background. draw uses the same
 * constants to paint the slot frames and the arrow between them, then centres the chance as a
 * percentage underneath. The chance is shown for every recipe, including certain ones.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FireConversionCategory implements IRecipeCategory<FireConversionCategory.Recipe> {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(VisualRecipeEditWorld.MODID, "fire_conversion");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);
    /**
     * probability is scaled by 100 for display, so 1.0 reads as 100.
     */
    public record Recipe(Item sourceItem, Item targetItem, float probability) {}
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;
    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;
    public FireConversionCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(120, 40);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.CAMPFIRE));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }
    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".fire_conversion"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // The width is 76, so startX = (120-76)/2 = 22 and the output slot lands at 22+58 = 80.
        int total = SLOT + PADDING + ARROW + PADDING + SLOT;
        int startX = (background.getWidth() - total) / 2;
        int x = startX;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.sourceItem));
        x += SLOT + PADDING + ARROW + PADDING;
        builder.addSlot(RecipeIngredientRole.OUTPUT, x, 10).addItemStack(new ItemStack(recipe.targetItem));
    }
    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        int total = SLOT + PADDING + ARROW + PADDING + SLOT; int startX = (background.getWidth() - total) / 2;
        // Frames are one pixel up and left of the slots. The arrow starts at 21+26 = 47, and the
        // output frame at 47+32 = 79.
        int x = startX - 1; drawHelper.drawSlot(g, x, 9); x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, 11); x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, 9);
        // The int cast truncates, so 0.333 shows as 33.
        String text = Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".probability_percent", (int)(recipe.probability * 100)).getString();
        // startX + total/2 = 22+38 = 60, the middle of the 120-wide background. Subtracting half
        // the text width centres the string there.
        int tx = startX + total / 2 - Minecraft.getInstance().font.width(text) / 2;
        g.drawString(Minecraft.getInstance().font, text, tx, 30, 0x555555, false);
    }
}
