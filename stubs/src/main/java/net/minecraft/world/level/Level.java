// Stand-in for the game: a world of blocks by position (air where none was set) and the entities in it;
// a block change lets the loader's fluid interactions react, and a blast destroys what its event leaves listed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Level {
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    /** True while the fluids around a change are checked, so a block a reaction sets starts no new check. */
    private boolean reacting;

    public boolean isClientSide() { return false; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Places the state; a fluid placed there, or one beside it, then meets its neighbours. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (!reacting) {
            reacting = true;
            try {
                FluidInteractionRegistry.canInteract(this, pos);
                for (BlockPos neighbour : pos.neighbours()) FluidInteractionRegistry.canInteract(this, neighbour);
            } finally {
                reacting = false;
            }
        }
        return true;
    }

    /**
     * A blast at a point: the non-air blocks whose centre and the entities whose position lie within
     * the radius are posted in the Detonate event's lists; what is still listed after it is destroyed
     * (blocks become air, item entities are discarded). Returns the event.
     */
    public ExplosionEvent.Detonate explode(double x, double y, double z, double radius) {
        List<BlockPos> hitBlocks = new ArrayList<>();
        BlockPos.betweenClosedStream(BlockPos.containing(x - radius, y - radius, z - radius),
                BlockPos.containing(x + radius, y + radius, z + radius)).forEach(pos -> {
            if (!getBlockState(pos).isAir() && distance(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, x, y, z) <= radius) {
                hitBlocks.add(pos);
            }
        });
        List<Entity> hitEntities = new ArrayList<>();
        for (Entity e : entities) {
            if (distance(e.getX(), e.getY(), e.getZ(), x, y, z) <= radius) hitEntities.add(e);
        }
        ExplosionEvent.Detonate event = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, hitBlocks, hitEntities));
        for (BlockPos pos : event.getAffectedBlocks()) setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        for (Entity e : event.getAffectedEntities()) {
            if (e instanceof ItemEntity) e.discard();
        }
        return event;
    }

    private static double distance(double ax, double ay, double az, double bx, double by, double bz) {
        return Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by) + (az - bz) * (az - bz));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    /** Live entities of the class whose box meets the area. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.isAlive() && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    /** Called by Entity.discard. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }
}
