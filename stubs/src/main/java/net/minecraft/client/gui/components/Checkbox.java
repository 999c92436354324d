// Stand-in for the game: a labelled box that a click ticks or clears, telling its listener.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * A left click flips the tick, then tells the listener; describe prints it for the console. Keys
 * never toggle it here, unlike the game's checkbox, which as a button also toggles on Enter or
 * Space.
 */
public class Checkbox extends AbstractWidget {
    private static final int BOX = 17;

    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, BOX, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() { return selected; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    @Override
    public String describe() {
        return "checkbox \"" + getMessage().getString() + "\" " + (selected ? "[x] " : "[ ] ") + bounds();
    }

    @FunctionalInterface
    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private int maxWidth = Integer.MAX_VALUE;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, value) -> {};

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        /** As wide as the box, a gap and the label, up to maxWidth. */
        public Checkbox build() {
            int width = Math.min(maxWidth, BOX + 4 + font.width(message.getString()));
            return new Checkbox(x, y, width, message, selected, onValueChange);
        }
    }
}
