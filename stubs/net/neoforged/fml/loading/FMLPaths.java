// Stand-in for NeoForge's FMLPaths: the folders of the game. The game folder is the system
// property gameDir, run/ by default.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("gameDir", "run")).toAbsolutePath().normalize().resolve("config");
    }
}
