// Stand-in for the game: a text that is either literal or a translation key with arguments.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    static Component translatable(String key) {
        return translatable(key, new Object[0]);
    }

    /** Resolved when read, from the language files the loader found. */
    static Component translatable(String key, Object... args) {
        return () -> Language.format(key, args);
    }
}
