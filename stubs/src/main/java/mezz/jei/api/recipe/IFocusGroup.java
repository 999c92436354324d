// Stand-in for the recipe viewer's API: what the person is looking up, as passed to setRecipe.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
