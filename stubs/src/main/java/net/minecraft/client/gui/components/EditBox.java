// Stand-in for the game: a one-line text field; typed text passes its filter, then its responder hears the new value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class EditBox extends AbstractWidget {
    private static final int BACKSPACE = 259;

    private String value = "";
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** A value the filter refuses is ignored. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char ch, int modifiers) {
        if (!isFocused()) return false;
        // Text is only ever appended, with no length cap; the game inserts at its cursor and by
        // default stops at 32 characters.
        setValue(value + ch);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public String describe() {
        return "editbox \"" + getMessage().getString() + "\" value \"" + value + "\"" + (isFocused() ? " focused " : " ") + bounds();
    }
}
