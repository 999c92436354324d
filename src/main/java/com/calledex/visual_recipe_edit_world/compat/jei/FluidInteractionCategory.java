/*
 * Shows JEI pages where a fluid meets a second fluid or a block and produces a block. The row uses
 * the same three-slot layout as the fluid conversion page, centred in a 160-pixel canvas.
 * setRecipe fills the slots and draw paints the frames and arrow from the same constants, so the
 * two methods must change together.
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

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * 流体交互 JEI 分类。
 * 流体+流体/方块 → 生成方块。
 */
public class FluidInteractionCategory implements IRecipeCategory<FluidInteractionCategory.Recipe> {

    public static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "fluid_interaction");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public FluidInteractionCategory(IGuiHelper gh) {
        // With a width of 160, startX = (160 - 102) / 2 = 29. Ingredients sit at x 29, 55 and 113,
        // the frames at 28, 54 and 112, and the arrow at 80.
        this.background = gh.createBlankDrawable(160, 40);
        this.icon = gh.createDrawableItemStack(new ItemStack(Items.LAVA_BUCKET));
        this.drawHelper = new JEIDrawHelper(gh);
    }

    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.fluid_interaction"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        int slotCount = 3;
        int totalWidth = slotCount * SLOT + 2 * ARROW;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 10;
        int x = startX;
        // Both fluids are inputs with amount 1000.
        builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addFluidStack(recipe.fluidA(), 1000L);
        x += SLOT + PADDING;
        // isFluidB picks the second input: fluidB when true, otherwise targetBlock shown as its
        // item. If isFluidB is false and targetBlock is null, no middle slot is added, but draw
        // still paints that frame, so it stays empty.
        if (recipe.isFluidB()) {
            builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addFluidStack(recipe.fluidB(), 1000L);
        } else if (recipe.targetBlock() != null) {
            builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addItemStack(new ItemStack(recipe.targetBlock().asItem()));
        }
        x += SLOT + PADDING + ARROW + PADDING;
        // resultBlock is read without a null check, so every recipe needs one.
        builder.addSlot(RecipeIngredientRole.OUTPUT, x, slotY).addItemStack(new ItemStack(recipe.resultBlock().asItem()));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mx, double my) {
        int slotCount = 3;
        int totalWidth = slotCount * SLOT + 2 * ARROW;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 9;
        int arrowY = 11;
        // Frames sit one pixel left of and one pixel above the slot positions, so each frame
        // surrounds its ingredient.
        int x = startX - 1;
        drawHelper.drawSlot(g, x, slotY);
        x += SLOT + PADDING;
        drawHelper.drawSlot(g, x, slotY);
        x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, arrowY);
        x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, slotY);
    }

    public record Recipe(Fluid fluidA, boolean fluidAIsSource, Fluid fluidB, boolean fluidBIsSource,
                         Block targetBlock, Block resultBlock, boolean isFluidB) {}
}
