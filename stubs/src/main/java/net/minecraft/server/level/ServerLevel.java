// Stand-in for the game: the server's one level.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;

import java.util.List;

public class ServerLevel extends Level {
    /** A snapshot, so a caller may add and discard entities while it walks the list. */
    public LevelEntityGetter<Entity> getEntities() {
        List<Entity> snapshot = List.copyOf(entities);
        return () -> snapshot;
    }
}
