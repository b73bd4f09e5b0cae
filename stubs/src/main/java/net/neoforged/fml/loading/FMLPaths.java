// Stand-in for NeoForge's FMLPaths: the game's folders.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    /** Sets the folders from the game's root folder, as the launcher does. */
    public static void loadAbsolutePaths(Path rootPath) {
        GAMEDIR.path = rootPath.toAbsolutePath().normalize();
    }

    public Path get() { return path; }
}
