/*
 * Shows JEI pages where a main item plus any extra item stacks, in the presence of a fluid, yield
 * one target item. The inputs fill a four-column grid on the left. The fluid sits at a fixed spot
 * as a catalyst, and the arrow and output follow at fixed coordinates. setRecipe and draw each
 * rebuild the same input list and ask getItemPositions for the same grid, which keeps the painted
 * frames aligned with the real slots.
 */
package com.calledex.visual_recipe_edit_world.compat.jei;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.material.Fluid;

/**
 * 流体合成 JEI 分类。
 * 显示多物品输入 + 流体 --> 转换后物品。
 * 输入区域按 4 列网格排列。
 * 布局：[物品排列] [流体] --> [输出物品]
 */
public class FluidCraftCategory implements IRecipeCategory<FluidCraftCategory.Recipe> {

    public static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "fluid_craft");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    private static final int SLOT = 18;
    /**
     * Here PADDING is only the one-pixel offset that lets an 18-pixel frame surround a slot; it is
     * not a gap between slots.
     */
    private static final int PADDING = 1;
    private static final int FLUID_X = 80;
    private static final int FLUID_Y = 22;
    private static final int ARROW_X = 102;
    private static final int ARROW_Y = FLUID_Y + 2;
    /**
     * This resolves to 126, so the output starts exactly where the 24-pixel arrow that begins at
     * 102 ends.
     */
    private static final int OUT_X = ARROW_X + 24;
    private static final int OUT_Y = FLUID_Y;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public FluidCraftCategory(IGuiHelper gh) {
        this.background = gh.createBlankDrawable(170, 50);
        this.icon = gh.createDrawableItemStack(new ItemStack(Items.WATER_BUCKET));
        this.drawHelper = new JEIDrawHelper(gh);
    }

    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.fluid_craft"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    /** 根据输入物品数量获取排列位置 */
    private int[][] getItemPositions(int count) {
        int baseX = 8;
        int baseY = 12;

        // 使用网格布局：4 列
        List<int[]> pos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int col = i % 4;
            int row = i / 4;
            pos.add(new int[] { baseX + col * SLOT, baseY + row * SLOT });
        }
        return pos.toArray(new int[0][]);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // 主物品 + 额外物品
        List<ItemStack> all = new ArrayList<>();
        // The main item always comes first, so the grid holds at least one slot. extraItems must
        // not be null, because addAll would throw.
        all.add(new ItemStack(recipe.sourceItem));
        all.addAll(recipe.extraItems);

        int[][] positions = getItemPositions(all.size());
        for (int i = 0; i < all.size(); i++) {
            builder.addSlot(RecipeIngredientRole.INPUT, positions[i][0], positions[i][1])
                    .addItemStack(all.get(i));
        }

        // The fluid is a catalyst on this page, unlike the fluid conversion page, where it is an
        // input.
        builder.addSlot(RecipeIngredientRole.CATALYST, FLUID_X, FLUID_Y)
                .addFluidStack(recipe.fluid, 1000L);
        builder.addSlot(RecipeIngredientRole.OUTPUT, OUT_X, OUT_Y)
                .addItemStack(new ItemStack(recipe.targetItem));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mx, double my) {
        // Rebuilt exactly as in setRecipe, because only its size matters for placing the frames.
        List<ItemStack> all = new ArrayList<>();
        all.add(new ItemStack(recipe.sourceItem));
        all.addAll(recipe.extraItems);

        int[][] positions = getItemPositions(all.size());
        for (int[] pos : positions) {
            drawHelper.drawSlot(g, pos[0] - PADDING, pos[1] - PADDING);
        }
        drawHelper.drawSlot(g, FLUID_X - PADDING, FLUID_Y - PADDING);
        drawHelper.drawSlot(g, OUT_X - PADDING, OUT_Y - PADDING);
        drawHelper.drawArrow(g, ARROW_X, ARROW_Y);
    }

    public record Recipe(Item sourceItem, List<ItemStack> extraItems, Fluid fluid, Item targetItem) {}
}
