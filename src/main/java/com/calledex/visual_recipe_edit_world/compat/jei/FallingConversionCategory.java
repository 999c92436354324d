/*
 * JEI recipe category for a falling block landing on a source item, optionally over a base block,
 * and producing a target item. setRecipe lays out two or three input slots, a gap and one output
 * slot, centred in a 180×45 background. draw recomputes the same positions to paint frames and the
 * arrow, then writes the minimum fall distance and, below full certainty, the chance as a
 * percentage. Both methods must decide hasBase the same way, or the frames and slots drift apart.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class FallingConversionCategory implements IRecipeCategory<FallingConversionCategory.Recipe> {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(VisualRecipeEditWorld.MODID, "falling_conversion");
    public static final RecipeType<Recipe> RECIPE_TYPE = new RecipeType<>(UID, Recipe.class);
    /**
     * A baseBlock of null or air means no block is needed underneath.
     */
    public record Recipe(Block fallingBlock, Item sourceItem, Block baseBlock,
                         Item targetItem, int minFallDistance, float probability) {}
    private static final int SLOT = 18;
    private static final int ARROW = 24;
    private static final int PADDING = 6;
    private final IDrawable background;
    private final IDrawable icon;
    private final JEIDrawHelper drawHelper;
    public FallingConversionCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(180, 45);
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(Items.SAND));
        this.drawHelper = new JEIDrawHelper(guiHelper);
    }
    @Override public RecipeType<Recipe> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".falling_conversion"); }
    @Override public IDrawable getBackground() { return background; }
    @Override public IDrawable getIcon() { return icon; }
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        // Air is treated like null, so the base slot appears only for a real block.
        boolean hasBase = recipe.baseBlock != null && recipe.baseBlock != Blocks.AIR;
        int items = 2 + (hasBase ? 1 : 0);
        // Without a base: 2·18 + 6 + 24 + 6 + 18 = 90, so startX = 45. With a base: 3·18 + 12 + 24
        // + 6 + 18 = 114, so startX = 33.
        int total = items * SLOT + (items - 1) * PADDING + ARROW + PADDING + SLOT;
        int startX = (background.getWidth() - total) / 2;
        int x = startX;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.fallingBlock.asItem()));
        x += SLOT + PADDING;
        builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.sourceItem));
        x += SLOT + PADDING;
        if (hasBase) { builder.addSlot(RecipeIngredientRole.INPUT, x, 10).addItemStack(new ItemStack(recipe.baseBlock.asItem())); x += SLOT + PADDING; }
        // After the inputs, x sits one PADDING past the last slot. Adding SLOT leaves a 24-pixel
        // gap, as wide as ARROW, before the output. Without a base the output lands at 45+48+18 =
        // 111.
        x += SLOT; builder.addSlot(RecipeIngredientRole.OUTPUT, x, 10).addItemStack(new ItemStack(recipe.targetItem));
    }
    @Override
    public void draw(Recipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
        boolean hasBase = recipe.baseBlock != null && recipe.baseBlock != Blocks.AIR;
        int items = 2 + (hasBase ? 1 : 0);
        int total = items * SLOT + (items - 1) * PADDING + ARROW + PADDING + SLOT;
        int startX = (background.getWidth() - total) / 2;
        // Input frames are drawn one pixel up and left of their slots, matching the slot y of 10
        // with a frame y of 9.
        int x = startX - 1; drawHelper.drawSlot(g, x, 9); x += SLOT + PADDING;
        drawHelper.drawSlot(g, x, 9); if (hasBase) { x += SLOT + PADDING; drawHelper.drawSlot(g, x, 9); }
        // The arrow x is computed from startX directly, not from the running x: it starts where the
        // last input's frame ends and fills the gap setRecipe leaves before the output, whose
        // frame follows it.
        int arrowX = startX + 2 * SLOT + PADDING + (hasBase ? SLOT + PADDING : 0) - 1;
        drawHelper.drawArrow(g, arrowX, 11);
        drawHelper.drawSlot(g, arrowX + ARROW, 9);
        // The label and value come from two translation keys, joined without a separator. The
        // value key receives minFallDistance as its argument.
        String dist = Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".min_fall_distance_label").getString()
                + Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".min_fall_distance", recipe.minFallDistance()).getString();
        // y 34 places the text below the slot row, which spans y 10 to 28.
        g.drawString(Minecraft.getInstance().font, dist, 5, 34, 0x555555, false);
        // The chance is drawn only below 1.0. The int cast truncates, so 0.255 shows as 25.
        if (recipe.probability < 1.0F) {
            String prob = Component.translatable("jei." + VisualRecipeEditWorld.MODID + ".probability_percent", (int)(recipe.probability * 100)).getString();
            // The text is right-aligned to 5 pixels inside startX+total. Without a base that edge
            // is 45+90-5 = 130, minus the text width.
            int rx = startX + total - Minecraft.getInstance().font.width(prob) - 5;
            g.drawString(Minecraft.getInstance().font, prob, rx, 34, 0x555555, false);
        }
    }
}
