// Stand-in for the game: anything that moves in a level; joining and leaving it raise the loader's events.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final double size;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private int remainingFireTicks;
    private boolean removed;

    public Entity(Level level, double x, double y, double z, double size) {
        this.level = level;
        this.size = size;
        setPos(x, y, z);
    }

    public int getId() { return id; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A box of the entity's size standing on its position. */
    public AABB getBoundingBox() {
        double half = size / 2;
        return new AABB(x - half, y, z - half, x + half, y + size, z + half);
    }

    /** The stand-in does not move entities. */
    public void setDeltaMovement(double dx, double dy, double dz) {}

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { setRemainingFireTicks(0); }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    /** Takes the entity out of its level once; the level raises the leave event. */
    public void discard() {
        if (removed) return;
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** One game tick of this entity; most entities do nothing. */
    public void tick() {}
}
