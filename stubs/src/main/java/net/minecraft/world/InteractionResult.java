// Stand-in for the game: the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
