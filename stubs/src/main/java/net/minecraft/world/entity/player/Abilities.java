// Stand-in for the game: a player's abilities; instabuild is creative mode's free building.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
