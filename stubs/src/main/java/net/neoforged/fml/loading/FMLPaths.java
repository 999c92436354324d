// Stand-in for the mod loader: folders under the game directory, set by the gameDir system property (default "run").
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("gameDir", "run")).toAbsolutePath().resolve(relative);
    }
}
