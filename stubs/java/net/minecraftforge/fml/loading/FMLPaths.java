// Stand-in for Forge's FMLPaths: the game and config directories of a run (system property standin.gameDir).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
