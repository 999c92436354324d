/*
 * JEI recipe category for falling-block crafting that needs several inputs: the falling block, any
 * extra item stacks, the source item and an optional base block. Inputs fill a grid of up to four
 * columns from the top left, wrapping onto new rows. The arrow and output slot sit at fixed
 * positions to the right. draw rebuilds the same input list in the same order as setRecipe, so
 * getItemPositions yields matching coordinates for frames and slots.
 */
package com.calledex.visual_recipe_edit_world.compat.jei;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class FallingCraftCategory implements IRecipeCategory<FallingCraftCategory.Recipe> {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(VisualRecipeEditWorld.MODID, "falling_craft");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);
    /**
     * extraItems is a list of stacks placed in the grid as given, between the falling block and
     * the source item.
     */
    public record Recipe(Block fallingBlock, List<ItemStack> extraItems, Item sourceItem, Block baseBlock,
                         Item targetItem, int minFallDistance) {}
    private static final int SLOT = 18;
    private static final int PADDING = 1;
    private static final int ARROW_X = 100; // 箭头位置
    private static final int ARROW_Y = 24;
    private static final int OUT_X = 126; // 输出槽位置
    private static final int OUT_Y = 22;
    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public FallingCraftCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(160, 50);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.ANVIL));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }

    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".falling_craft"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    // 计算物品在网格中的位置（1-4列，根据数量自动补充行数）
    private int[][] getItemPositions(int count) {
        int availableCols = 4; // 最大4列
        int baseX = 8;
        int baseY = 12;

        List<int[]> pos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Index i fills column i%4 and row i/4. For six inputs, index 4 lands at (8, 30) and
            // index 5 at (26, 30).
            int col = i % availableCols;
            int row = i / availableCols;
            pos.add(new int[]{baseX + col * SLOT, baseY + row * SLOT});
        }
        // A count of zero gives an empty array, though setRecipe always passes at least two.
        return pos.toArray(new int[0][]);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // 物品列表：坠落方块 + 额外物品 + 来源物品 + 下方非空气方块
        List<ItemStack> inputs = new ArrayList<>();
        inputs.add(new ItemStack(recipe.fallingBlock.asItem()));
        // extraItems must not be null, since addAll throws on a null collection.
        inputs.addAll(recipe.extraItems);
        inputs.add(new ItemStack(recipe.sourceItem));
        // As in the other falling category, a null or air base adds no slot.
        if (recipe.baseBlock != null && recipe.baseBlock != Blocks.AIR) {
            inputs.add(new ItemStack(recipe.baseBlock.asItem()));
        }

        // The array has exactly inputs.size() entries, so positions[i] pairs with inputs.get(i).
        int[][] positions = getItemPositions(inputs.size());
        for (int i = 0; i < inputs.size(); i++) {
            builder.addSlot(RecipeIngredientRole.INPUT, positions[i][0], positions[i][1])
                    .addItemStack(inputs.get(i));
        }

        builder.addSlot(RecipeIngredientRole.OUTPUT, OUT_X, OUT_Y)
                .addItemStack(new ItemStack(recipe.targetItem));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        // This list must be built in the same order and under the same base rule as in setRecipe,
        // or the frame count will differ from the slot count.
        List<ItemStack> inputs = new ArrayList<>();
        inputs.add(new ItemStack(recipe.fallingBlock.asItem()));
        inputs.addAll(recipe.extraItems);
        inputs.add(new ItemStack(recipe.sourceItem));
        if (recipe.baseBlock != null && recipe.baseBlock != Blocks.AIR) {
            inputs.add(new ItemStack(recipe.baseBlock.asItem()));
        }

        int[][] positions = getItemPositions(inputs.size());
        for (int[] pos : positions) {
            // Subtracting PADDING (1) puts each 18-pixel frame one pixel up and left, around the
            // slot.
            drawHelper.drawSlot(g, pos[0] - PADDING, pos[1] - PADDING);
        }

        // The output frame at (125, 21) surrounds the slot at (126, 22). The arrow at x 100 lies
        // between the four-column grid, which ends at x 80, and the output.
        drawHelper.drawSlot(g, OUT_X - PADDING, OUT_Y - PADDING);
        drawHelper.drawArrow(g, ARROW_X, ARROW_Y);

        String dist = Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".min_fall_distance_label").getString()
                + Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".min_fall_distance", recipe.minFallDistance).getString();
        // Label and value come from two translation keys, joined with no separator. The label sits
        // above the grid, whose frames start at y 11, so a second row of inputs cannot cover it.
        g.drawString(Minecraft.getInstance().font, dist, 8, 2, 0x555555, false);
    }
}
