/*
 * Shows JEI pages where lightning turns an item into an item or a block into a block, with the
 * radius as a caption. setRecipe fills one input slot and one output slot. draw paints the frames,
 * the arrow and the caption using the same centred-row arithmetic, so the two methods must change
 * together.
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

/**
 * 闪电反应 JEI 分类。
 * 显示闪电在一定范围内转换物品或方块，并显示作用范围。
 * 布局：[输入] --> [输出]
 */
public class LightningReactionCategory implements IRecipeCategory<LightningReactionCategory.Recipe> {

    public static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "lightning_reaction");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);

    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 8;

    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;

    public LightningReactionCategory(IGuiHelper gh) {
        this.background = gh.createBlankDrawable(110, 40);
        this.icon = gh.createDrawableItemStack(new ItemStack(Items.LIGHTNING_ROD));
        this.drawHelper = new JEIDrawHelper(gh);
    }

    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei.visual_recipe_edit_world.lightning_reaction"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        int slotCount = 2;
        // Two slots, the arrow and a gap on each side: 2 * 18 + 24 + 2 * 8 = 76. So startX = (110
        // - 76) / 2 = 17, the input sits at x 17, and the output at 17 + 58 = 75.
        int totalWidth = slotCount * SLOT + ARROW + 2 * PADDING;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 10;
        int x = startX;
        // isItem selects which pair fills the slots, and the other pair is not read. In the block
        // branch both blocks must be non-null, because asItem is called on them.
        if (recipe.isItem()) {
            builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addItemStack(new ItemStack(recipe.sourceItem()));
            x += SLOT + PADDING + ARROW + PADDING;
            builder.addSlot(RecipeIngredientRole.OUTPUT, x, slotY).addItemStack(new ItemStack(recipe.targetItem()));
        } else {
            builder.addSlot(RecipeIngredientRole.INPUT, x, slotY).addItemStack(new ItemStack(recipe.sourceBlock().asItem()));
            x += SLOT + PADDING + ARROW + PADDING;
            builder.addSlot(RecipeIngredientRole.OUTPUT, x, slotY).addItemStack(new ItemStack(recipe.targetBlock().asItem()));
        }
    }

    @Override
    public void draw(Recipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics g, double mx, double my) {
        int slotCount = 2;
        int totalWidth = slotCount * SLOT + ARROW + 2 * PADDING;
        int startX = (background.getWidth() - totalWidth) / 2;
        int slotY = 9;
        int arrowY = 11;

        // Frames sit one pixel left of and one pixel above the slots: the input frame at (16, 9),
        // the arrow at (42, 11) and the output frame at (74, 9).
        int x = startX - 1;
        drawHelper.drawSlot(g, x, slotY);
        x += SLOT + PADDING;
        drawHelper.drawArrow(g, x, arrowY);
        x += ARROW + PADDING;
        drawHelper.drawSlot(g, x, slotY);

        // Unlike the probability caption on the conversion page, the radius text is always drawn.
        // The int radius is passed unchanged as the translation's argument.
        String range = Component.translatable("jei.visual_recipe_edit_world.lightning_range", recipe.radius).getString();
        // Centred under the row: 17 + 76 / 2 = 55, minus half the text width, drawn at y 32.
        int textX = startX + totalWidth / 2 - Minecraft.getInstance().font.width(range) / 2;
        g.drawString(Minecraft.getInstance().font, range, textX, 32, 0x555555, false);
    }

    /**
     * On this page, radius is used only for the caption.
     */
    public record Recipe(boolean isItem, Item sourceItem, Item targetItem,
                         Block sourceBlock, Block targetBlock, int radius) {}
}
