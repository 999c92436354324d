// Stand-in for the recipe viewer: makes the drawables categories use; each records its draw as one line.
package mezz.jei.library;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

class GuiHelper implements IGuiHelper {
    /** What it shows, e.g. "slot" or "item 1 Sand", and its size. */
    record Drawable(String what, int width, int height) implements IDrawable {
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public void draw(GuiGraphics graphics, int x, int y) { graphics.record(what + " at " + x + " " + y); }
        @Override public String toString() { return what; }
    }

    @Override public IDrawable createBlankDrawable(int width, int height) { return new Drawable("blank", width, height); }
    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return new Drawable("item " + stack, 16, 16); }
    @Override public IDrawable getSlotDrawable() { return new Drawable("slot", 18, 18); }
    @Override public IDrawable getRecipeArrow() { return new Drawable("arrow", 24, 17); }
    @Override public IDrawable getRecipePlusSign() { return new Drawable("plus", 13, 13); }
}
