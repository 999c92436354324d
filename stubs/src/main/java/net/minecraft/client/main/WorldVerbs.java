// Stand-in for the game: console verbs that set up and drive the world (blocks, items, entities, ticks).
package net.minecraft.client.main;

public class WorldVerbs {
    public static void register() {
    }
}
