package com.calledex.visual_recipe_edit_world;

import com.calledex.visual_recipe_edit_world.compat.jei.JEIPlugin;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Console;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Starts the mod once per test JVM in the stand-in host, as the README's start command does, and
 * drives it through the same console verbs a person types.
 */
public final class TestHost {
    public static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve(VisualRecipeEditWorld.MODID);
    private static boolean started;

    private TestHost() {}

    /** Boots with an empty config folder; the first call only. */
    public static synchronized void boot() {
        if (started) return;
        clearConfig();
        try {
            Main.start(VisualRecipeEditWorld.class.getName(), JEIPlugin.class.getName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** Boots if needed, then empties the rule files, reloads them, closes the screen, makes the player an operator. */
    public static void reset() {
        boot();
        clearConfig();
        RecipeManager.loadAll();
        Minecraft.getInstance().setScreen(null);
        run("op 4");
    }

    /** One console line, with the work it queued run, as the console does. */
    public static String run(String line) {
        return Console.run(line);
    }

    public static ServerLevel level() {
        return ServerLifecycleHooks.getCurrentServer().overworld();
    }

    public static void clearConfig() {
        if (!Files.exists(CONFIG)) return;
        try (Stream<Path> files = Files.walk(CONFIG)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
