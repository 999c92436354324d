// Stand-in for the game and its mod loader: starts server and client in one process, loads the mod
// and the recipe-viewer plugin named on the command line, then reads console verbs from standard input.
package net.minecraft.client.main;

import mezz.jei.library.StandInViewer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Main {
    /** Single player with cheats: the joined player is an operator. */
    public static final int DEFAULT_PERMISSION_LEVEL = 4;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: Main <@Mod class> [<@JeiPlugin class>]");
            return;
        }
        start(args[0], args.length > 1 ? args[1] : null);
        System.out.println("Started. Type help for the console verbs.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) break;
            String out = Console.run(line);
            if (!out.isEmpty()) System.out.println(out);
        }
    }

    /**
     * Boots as the loader does: the mod is built with its mod bus, common setup runs with the work
     * it queued, the server starts and one player joins, then the client and the recipe viewer.
     */
    public static void start(String modClassName, String pluginClassName) throws Exception {
        Class<?> modClass = Class.forName(modClassName);
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClassName + " has no @Mod annotation");
        Language.load(mod.value(), modClass.getClassLoader());

        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        ServerPlayer player = new ServerPlayer(server.overworld(), 0.5, 64, 0.5, DEFAULT_PERMISSION_LEVEL);
        server.getPlayers().add(player);
        server.overworld().addFreshEntity(player);

        Minecraft.getInstance();
        WorldVerbs.register();
        if (pluginClassName != null) StandInViewer.start(pluginClassName);
        Console.runQueuedWork();
    }
}
