/*
 * Registers the mod's ten recipe pages with JEI and fills them with recipes that
 * ClientRecipeManager loads from configs. JEI calls registerCategories, then registerRecipes, then
 * onRuntimeAvailable. The last call stores the runtime in a static field. refreshAllRecipes later
 * uses that field to reload the configs and swap each page's recipes. Each page is paired with its
 * list through its own RECIPE_TYPE.
 */
package com.calledex.visual_recipe_edit_world.compat.jei;

import com.calledex.visual_recipe_edit_world.data.ClientRecipeManager;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * This annotation is how JEI finds and instantiates this plugin.
 */
@JeiPlugin
public class JEIPlugin implements IModPlugin {

    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "jei_plugin");

    /**
     * Set once the runtime exists. It is null before then, which makes refreshAllRecipes do
     * nothing.
     */
    private static IJeiRuntime jeiRuntime;

    @NotNull
    @Override
    public ResourceLocation getPluginUid() { return ID; }

    @Override
    public void registerCategories(@NotNull IRecipeCategoryRegistration reg) {
        IGuiHelper helper = reg.getJeiHelpers().getGuiHelper();
        // All ten pages share one IGuiHelper, and each page builds its own JEIDrawHelper from it.
        reg.addRecipeCategories(
                new FluidConversionCategory(helper),
                new FluidCraftCategory(helper),
                new FireConversionCategory(helper),
                new FallingConversionCategory(helper),
                new FallingCraftCategory(helper),
                new RightClickBlockConvertCategory(helper),
                new RightClickItemConvertCategory(helper),
                new FluidInteractionCategory(helper),
                new ExplosionReactionCategory(helper),
                new LightningReactionCategory(helper)
        );
    }

    @Override
    public void registerRecipes(@NotNull IRecipeRegistration reg) {
        // The lists are filled from configs first, so every addRecipes call below sees freshly
        // loaded data.
        ClientRecipeManager.loadFromConfigs();
        // addRecipes takes a RecipeType<T> and a List<T>, so a list of the wrong record type will
        // not compile against its page.
        reg.addRecipes(FluidConversionCategory.RECIPE_TYPE, ClientRecipeManager.fluidConversionRecipes);
        reg.addRecipes(FluidCraftCategory.RECIPE_TYPE, ClientRecipeManager.fluidCraftRecipes);
        reg.addRecipes(FireConversionCategory.RECIPE_TYPE, ClientRecipeManager.fireConversionRecipes);
        reg.addRecipes(FallingConversionCategory.RECIPE_TYPE, ClientRecipeManager.fallingConversionRecipes);
        reg.addRecipes(FallingCraftCategory.RECIPE_TYPE, ClientRecipeManager.fallingCraftRecipes);
        reg.addRecipes(RightClickBlockConvertCategory.RECIPE_TYPE, ClientRecipeManager.rightClickBlockConvertRecipes);
        reg.addRecipes(RightClickItemConvertCategory.RECIPE_TYPE, ClientRecipeManager.rightClickItemConvertRecipes);
        reg.addRecipes(FluidInteractionCategory.RECIPE_TYPE, ClientRecipeManager.fluidInteractionRecipes);
        reg.addRecipes(ExplosionReactionCategory.RECIPE_TYPE, ClientRecipeManager.explosionReactionRecipes);
        reg.addRecipes(LightningReactionCategory.RECIPE_TYPE, ClientRecipeManager.lightningReactionRecipes);
    }

    @Override
    public void onRuntimeAvailable(@NotNull IJeiRuntime runtime) {
        jeiRuntime = runtime;
    }

    /** 重新从配置加载所有分类的配方，并刷新 JEI 显示 */
    public static void refreshAllRecipes() {
        // If JEI has no runtime yet, this returns without reloading the configs.
        if (jeiRuntime == null) return;
        ClientRecipeManager.loadFromConfigs();

        refreshCategory(FluidConversionCategory.RECIPE_TYPE, ClientRecipeManager.fluidConversionRecipes);
        refreshCategory(FluidCraftCategory.RECIPE_TYPE, ClientRecipeManager.fluidCraftRecipes);
        refreshCategory(FireConversionCategory.RECIPE_TYPE, ClientRecipeManager.fireConversionRecipes);
        refreshCategory(FallingConversionCategory.RECIPE_TYPE, ClientRecipeManager.fallingConversionRecipes);
        refreshCategory(FallingCraftCategory.RECIPE_TYPE, ClientRecipeManager.fallingCraftRecipes);
        refreshCategory(RightClickBlockConvertCategory.RECIPE_TYPE, ClientRecipeManager.rightClickBlockConvertRecipes);
        refreshCategory(RightClickItemConvertCategory.RECIPE_TYPE, ClientRecipeManager.rightClickItemConvertRecipes);
        refreshCategory(FluidInteractionCategory.RECIPE_TYPE, ClientRecipeManager.fluidInteractionRecipes);
        refreshCategory(ExplosionReactionCategory.RECIPE_TYPE, ClientRecipeManager.explosionReactionRecipes);
        refreshCategory(LightningReactionCategory.RECIPE_TYPE, ClientRecipeManager.lightningReactionRecipes);
    }

    /**
     * Swaps one page's recipes: it hides every recipe the lookup currently returns for the type,
     * then adds the new list. The empty check skips the hide call when there is nothing to hide. A
     * null or empty new list leaves the page with nothing shown.
     */
    private static <T> void refreshCategory(RecipeType<T> type, List<T> recipes) {
        IRecipeManager rm = jeiRuntime.getRecipeManager();
        // get() yields a stream, which is collected into a list so it can be passed to
        // hideRecipes.
        List<T> current = rm.createRecipeLookup(type).get().toList();
        if (!current.isEmpty()) {
            rm.hideRecipes(type, current);
        }
        if (recipes != null && !recipes.isEmpty()) {
            rm.addRecipes(type, recipes);
        }
    }
}
