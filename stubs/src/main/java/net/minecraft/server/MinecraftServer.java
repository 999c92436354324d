// Stand-in for the game: the integrated server, with one level, its players, commands and main-thread work queue.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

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

    /** Runs the queued work; returns whether there was any. */
    public boolean runTasks() {
        boolean ran = !tasks.isEmpty();
        while (!tasks.isEmpty()) tasks.poll().run();
        return ran;
    }
}
