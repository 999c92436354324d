// Stand-in for the recipe viewer's API: the laid-out slots of a recipe, as passed to draw.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
