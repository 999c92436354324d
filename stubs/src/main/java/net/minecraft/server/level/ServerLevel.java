// Stand-in for the game: the server's one level.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;

import java.util.Collections;

public class ServerLevel extends Level {
    /** A live view, as in the game: a caller that adds or discards entities must walk a copy. */
    public LevelEntityGetter<Entity> getEntities() {
        return () -> Collections.unmodifiableList(entities);
    }
}
