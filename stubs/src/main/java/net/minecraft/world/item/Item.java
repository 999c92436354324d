// Stand-in for the game: an item kind; its name is made from its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    public Component getDescription() {
        return Component.literal(plainName(BuiltInRegistries.ITEM.getKey(this)));
    }

    /** minecraft:grass_block reads "Grass Block". */
    public static String plainName(ResourceLocation id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
