// Stand-in for the game's window and keyboard: the console verbs a person types, one per line,
// each answered with its result. Other parts of the stand-in add their verbs with verb().
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Console {
    @FunctionalInterface
    public interface Verb {
        String run(String[] args) throws Exception;
    }

    private record Entry(String usage, Verb verb) {}

    private static final Map<String, Entry> VERBS = new LinkedHashMap<>();
    private static int mouseX = -1;
    private static int mouseY = -1;

    static {
        verb("console", "console <command>", args -> command(String.join(" ", args), null));
        verb("op", "op <level>", args -> {
            player().setPermissionLevel(Integer.parseInt(args[0]));
            return "permission level " + args[0];
        });
        verb("screen", "screen", args -> describeScreen());
        verb("click", "click <x> <y>", args -> {
            Screen screen = openScreen();
            moveMouse(screen, args);
            // Only the left-button press is sent; in the game a click is a press followed by a
            // release, so code that acts on mouseReleased never runs here.
            return "click " + (screen.mouseClicked(mouseX, mouseY, 0) ? "taken" : "ignored");
        });
        verb("type", "type <text>", args -> {
            Screen screen = openScreen();
            String text = String.join(" ", args);
            if (text.isEmpty()) throw new IllegalArgumentException();
            boolean taken = false;
            // Only character events are sent; in the game each typed key first reaches keyPressed,
            // so code that watches key codes sees none of this text.
            for (char ch : text.toCharArray()) taken |= screen.charTyped(ch, 0);
            return "typed " + (taken ? "" : "nothing ") + "into the focused box";
        });
        verb("key", "key <code>  (256 is Escape, 259 Backspace)", args ->
                "key " + (openScreen().keyPressed(Integer.parseInt(args[0]), 0, 0) ? "taken" : "ignored"));
        verb("scroll", "scroll <x> <y> <amount>", args -> {
            Screen screen = openScreen();
            moveMouse(screen, args);
            return "scroll " + (screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(args[2])) ? "taken" : "ignored");
        });
        verb("help", "help", args -> {
            StringBuilder out = new StringBuilder("/<command>\n");
            VERBS.values().forEach(e -> out.append(e.usage).append('\n'));
            return out.append("quit").toString();
        });
    }

    public static void verb(String name, String usage, Verb verb) {
        VERBS.put(name, new Entry(usage, verb));
    }

    /** Runs one line, then the work both sides queued, until none is left. */
    public static String run(String line) {
        line = line.trim();
        if (line.isEmpty()) return "";
        String out;
        if (line.startsWith("/")) {
            out = command(line.substring(1), player());
        } else {
            String[] words = line.split("\\s+");
            Entry entry = VERBS.get(words[0]);
            if (entry == null) return "unknown verb " + words[0] + "; type help";
            try {
                out = entry.verb.run(Arrays.copyOfRange(words, 1, words.length));
            } catch (Exception e) {
                boolean own = thrownByVerb(e);
                if (own && (e instanceof IllegalArgumentException || e instanceof IndexOutOfBoundsException)) return "usage: " + entry.usage;
                out = own && e instanceof IllegalStateException ? e.getMessage() : "error: " + e;
            }
        }
        runQueuedWork();
        return out;
    }

    /**
     * Whether the verb's own code threw it, directly or through the JDK (parsing its arguments, or
     * its own answer such as no open screen), rather than the game or the mod it drives.
     */
    private static boolean thrownByVerb(Exception e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            String owner = frame.getClassName();
            if (!owner.startsWith("java.") && !owner.startsWith("jdk.")) return owner.startsWith(Console.class.getPackageName() + ".");
        }
        return false;
    }

    public static void runQueuedWork() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        while (server.runTasks() | Minecraft.getInstance().runTasks()) {
            // Work may queue more work on the other side.
        }
    }

    public static ServerPlayer player() {
        return ServerLifecycleHooks.getCurrentServer().getPlayers().get(0);
    }

    private static String command(String command, ServerPlayer source) {
        try {
            int result = ServerLifecycleHooks.getCurrentServer().getCommands().execute(command, new CommandSourceStack(source));
            return "command returned " + result;
        } catch (CommandSyntaxException e) {
            return "command error: " + e.getMessage();
        }
    }

    private static Screen openScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    /** The mouse cannot leave the window, so nothing outside it can be clicked. */
    private static void moveMouse(Screen screen, String[] args) {
        int x = Integer.parseInt(args[0]);
        int y = Integer.parseInt(args[1]);
        if (x < 0 || y < 0 || x >= screen.width || y >= screen.height) {
            throw new IllegalStateException(x + " " + y + " is outside the " + screen.width + "x" + screen.height + " window");
        }
        mouseX = x;
        mouseY = y;
    }

    /** The open screen: class and title, each widget, then all that its render drew. */
    public static String describeScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return "no screen is open";
        StringBuilder out = new StringBuilder("screen " + screen.getClass().getSimpleName()
                + " \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
        for (AbstractWidget widget : screen.widgets()) out.append("\n  ").append(widget.describe());
        GuiGraphics graphics = new GuiGraphics();
        // The game renders every frame; here each call draws one render, with partial tick 0 and
        // the mouse where the last click or scroll put it, or at -1 -1 before any.
        screen.render(graphics, mouseX, mouseY, 0);
        for (String drawn : graphics.drawn()) out.append("\n  ").append(drawn);
        return out.toString();
    }
}
