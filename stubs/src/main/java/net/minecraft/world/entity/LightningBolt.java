// Stand-in for the game: a lightning strike; it leaves the level on its first tick.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level, double x, double y, double z) {
        super(level, x, y, z, 0);
    }

    @Override
    public void tick() {
        discard();
    }
}
