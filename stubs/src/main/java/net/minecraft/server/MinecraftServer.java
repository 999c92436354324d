// Stand-in for the game: the integrated server, with one level, its players, commands, main-thread work queue and tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Iterable<ServerLevel> getAllLevels() { return List.of(level); }
    public ServerLevel overworld() { return level; }
    public List<ServerPlayer> getPlayers() { return players; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: the tick event, then each entity the level holds, then the queued work. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        List<Entity> ticking = new ArrayList<>();
        level.getEntities().getAll().forEach(ticking::add);
        for (Entity entity : ticking) {
            if (!entity.isRemoved()) entity.tick();
        }
        runTasks();
    }

    /** Runs the queued work; returns whether there was any. */
    public boolean runTasks() {
        boolean ran = !tasks.isEmpty();
        while (!tasks.isEmpty()) tasks.poll().run();
        return ran;
    }
}
