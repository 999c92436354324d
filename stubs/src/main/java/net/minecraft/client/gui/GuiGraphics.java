// Stand-in for the game: records what is drawn (text, items, tooltips, fills) with positions, one line each.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() { return drawn; }

    public void record(String line) { drawn.add(line); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    /**
     * Colour and shadow never reach the record, and neither does fill's colour, so lines that
     * differ only in them read alike; the game draws with both.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text \"" + text + "\" at " + x + " " + y);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        record("fill " + x1 + " " + y1 + " " + x2 + " " + y2);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item " + stack + " at " + x + " " + y);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip \"" + text.getString() + "\" at " + mouseX + " " + mouseY);
    }
}
