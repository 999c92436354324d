// Stand-in for the recipe viewer: the slots a category lays out for one recipe, each with its items or fluid.
package mezz.jei.library;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

import java.util.ArrayList;
import java.util.List;

class RecipeLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
    final List<Slot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role + " at " + x + " " + y);
        slots.add(slot);
        return slot;
    }

    /** Reads e.g. "INPUT at 24 10: 1 Sand" or "INPUT at 50 10: 1000 mB minecraft:water". */
    static class Slot implements IRecipeSlotBuilder {
        private final String place;
        private final List<String> contents = new ArrayList<>();

        Slot(String place) { this.place = place; }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            contents.add(stack.toString());
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            contents.add(amount + " mB " + fluid);
            return this;
        }

        @Override
        public String toString() { return place + ": " + String.join(", ", contents); }
    }
}
