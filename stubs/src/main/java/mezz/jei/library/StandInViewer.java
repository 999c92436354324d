// Stand-in for the recipe viewer: runs the plugin named by the launcher as the viewer does (its
// categories, its recipes at start, then the running viewer) and adds the console verb jei.
package mezz.jei.library;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Console;

import java.util.ArrayList;
import java.util.List;

public class StandInViewer {
    /** Nothing is being looked up. */
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {};

    private static final List<IRecipeCategory<?>> CATEGORIES = new ArrayList<>();
    private static Recipes recipes = new Recipes();

    /** Loads the plugin and runs its hooks in order; a second start begins again from nothing. */
    public static void start(String pluginClassName) throws Exception {
        Class<?> pluginClass = Class.forName(pluginClassName);
        if (!pluginClass.isAnnotationPresent(JeiPlugin.class)) {
            throw new IllegalArgumentException(pluginClassName + " has no @JeiPlugin annotation");
        }
        IModPlugin plugin = (IModPlugin) pluginClass.getConstructor().newInstance();
        CATEGORIES.clear();
        recipes = new Recipes();
        IGuiHelper guiHelper = new GuiHelper();
        plugin.registerCategories(new IRecipeCategoryRegistration() {
            @Override public IJeiHelpers getJeiHelpers() { return () -> guiHelper; }
            @Override public void addRecipeCategories(IRecipeCategory<?>... categories) { CATEGORIES.addAll(List.of(categories)); }
        });
        plugin.registerRecipes(recipes);
        plugin.onRuntimeAvailable(() -> recipes);
        Console.verb("jei", "jei", args -> describe());
    }

    /** Each category with its title, size and icon, then each shown recipe's slots and what its draw drew. */
    private static String describe() {
        StringBuilder out = new StringBuilder();
        for (IRecipeCategory<?> category : CATEGORIES) describe(category, out);
        return out.isEmpty() ? "no recipe categories" : out.toString().stripTrailing();
    }

    private static <T> void describe(IRecipeCategory<T> category, StringBuilder out) {
        List<T> shown = recipes.shown(category.getRecipeType());
        IDrawable background = category.getBackground();
        out.append("category \"").append(category.getTitle().getString()).append("\" ")
                .append(background.getWidth()).append('x').append(background.getHeight())
                .append(", icon ").append(category.getIcon()).append(": ").append(shown.size()).append(" shown, ")
                .append(recipes.hidden(category.getRecipeType()).size()).append(" hidden\n");
        for (int i = 0; i < shown.size(); i++) {
            RecipeLayout layout = new RecipeLayout();
            category.setRecipe(layout, shown.get(i), NO_FOCUS);
            GuiGraphics graphics = new GuiGraphics();
            category.draw(shown.get(i), layout, graphics, -1, -1);
            out.append("  recipe ").append(i + 1).append('\n');
            layout.slots.forEach(slot -> out.append("    ").append(slot).append('\n'));
            graphics.drawn().forEach(line -> out.append("    ").append(line).append('\n'));
        }
    }
}
