// Stand-in for the recipe viewer's API: the recipes the viewer shows, while it runs.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes);

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
