// Stand-in for the recipe viewer: the recipes of each type, shown or hidden; a plugin adds them at
// start through the registration and later through the running viewer's recipe manager.
package mezz.jei.library;

import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Recipes implements IRecipeRegistration, IRecipeManager {
    private final Map<RecipeType<?>, List<?>> shown = new HashMap<>();
    private final Map<RecipeType<?>, List<?>> hidden = new HashMap<>();

    /** The viewer keeps its own copy; later changes to the plugin's list do not reach it. */
    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        shown(recipeType).addAll(recipes);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes) {
        for (T recipe : recipes) {
            if (shown(recipeType).remove(recipe)) hidden(recipeType).add(recipe);
        }
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> shown(recipeType).stream();
    }

    <T> List<T> shown(RecipeType<T> recipeType) { return list(shown, recipeType); }

    <T> List<T> hidden(RecipeType<T> recipeType) { return list(hidden, recipeType); }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<RecipeType<?>, List<?>> lists, RecipeType<T> recipeType) {
        return (List<T>) lists.computeIfAbsent(recipeType, type -> new ArrayList<>());
    }
}
