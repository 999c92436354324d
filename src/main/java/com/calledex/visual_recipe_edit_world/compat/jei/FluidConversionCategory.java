/*
 * Shows JEI pages in which an item placed in a fluid turns into another item, with a percentage
 * caption when the chance is below one. setRecipe places the three ingredient slots, and draw
 * paints the slot frames, the arrow and the caption beneath them. Both methods compute the same
 * centred row from the same constants, so any change to SLOT, ARROW, PADDING or the background
 * width must be made in both.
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
import net.minecraft.world.level.material.Fluid;

/**
 * 流体转换 JEI 分类。
 * 显示物品在流体中转换后的结果，概率小于 100% 时显示概率。
 * 布局：[物品] [流体] --> [转换后物品]
 */
public class FluidConversionCategory implements IRecipeCategory<FluidConversionCategory.Recipe> {

    public static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "fluid_conversion");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    /**
     * Width of one slot frame in pixels. PADDING is the gap between the two inputs and on each
     * side of the arrow.
     */
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public FluidConversionCategory(IGuiHelper gh) {
        this.background = gh.createBlankDrawable(150, 40);
        this.icon = gh.createDrawableItemStack(new ItemStack(Items.WATER_BUCKET));
        this.drawHelper = new JEIDrawHelper(gh);
    }

    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.fluid_conversion"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        int slotCount = 3;
        // 3 * 18 + 2 * 24 = 102, which equals the real span 18 + 8 + 18 + 8 + 24 + 8 + 18. So
        // startX = (150 - 102) / 2 = 24, and the slots land at x 24, 50 and 108.
        int totalWidth = slotCount * SLOT + 2 * ARROW;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 10;

        int x = startX;
        builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addItemStack(new ItemStack(recipe.sourceItem()));
        x += SLOT + PADDING;
        // The fluid is listed as an input with amount 1000 next to the item, not as a catalyst.
        builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addFluidStack(recipe.fluid(), 1000L);
        x += SLOT + PADDING + ARROW + PADDING;
        builder.addSlot(RecipeIngredientRole.OUTPUT, x, slotY).addItemStack(new ItemStack(recipe.targetItem()));
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mx, double my) {
        int slotCount = 3;
        int totalWidth = slotCount * SLOT + 2 * ARROW;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 9;
        int arrowY = 11;

        // Frames start one pixel left of and one pixel above the slots placed in setRecipe (23
        // against 24, 9 against 10), so each 18-pixel frame surrounds its ingredient. Frames fall
        // at 23, 49 and 107, with the arrow at 75.
        int x = startX - 1;
        drawHelper.drawSlot(g, x, slotY);
        x += SLOT + PADDING;
        drawHelper.drawSlot(g, x, slotY);
        x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, arrowY);
        x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, slotY);

        // Conversions with probability 1.0 or more get no caption. The percentage is truncated, so
        // 0.555 shows as 55.
        if (recipe.probability() < 1.0f) {
            String text = Component.translatable("jei.visual_recipe_edit_world.probability_percent",
                    (int) (recipe.probability() * 100)).getString();
            // Centres the text under the middle of the row: 24 + 102 / 2 = 75, minus half the text
            // width.
            int textX = startX + totalWidth / 2 - Minecraft.getInstance().font.width(text) / 2;
            g.drawString(Minecraft.getInstance().font, text, textX, 30, 0x555555, false);
        }
    }

    public record Recipe(Item sourceItem, Fluid fluid, Item targetItem, float probability) {}
}
