// Stand-in for Minecraft's Options: the GUI scale (0 = auto; read from the game directory's options.txt line
// "guiScale:N" as the game reads it), one boolean option and the registered key mappings.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
	private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
	public boolean f_92126_ = true;
	public final List<KeyMapping> keyMappings = new ArrayList<>();

	public Options(File gameDirectory) {
		Path file = gameDirectory.toPath().resolve("options.txt");
		try {
			if (Files.exists(file)) for (String line : Files.readAllLines(file))
				if (line.startsWith("guiScale:")) guiScale.m_231514_(Integer.parseInt(line.substring(9).trim()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public OptionInstance<Integer> m_231928_() {
		return guiScale;
	}
}
