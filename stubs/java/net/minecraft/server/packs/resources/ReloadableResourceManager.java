// Stand-in for Minecraft's ReloadableResourceManager: serves assets/<namespace>/<path> from the class path (folders
// and jars), lists them, and on reload rescans and tells its reload listeners.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
	public final List<ResourceManagerReloadListener> listeners = new ArrayList<>();
	private final ClassLoader loader;
	private final TreeSet<String> names = new TreeSet<>();

	public ReloadableResourceManager(ClassLoader loader) {
		this.loader = loader;
		scan();
	}

	@Override
	public Optional<Resource> m_213713_(ResourceLocation location) {
		String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
		if (loader.getResource(name) == null) return Optional.empty();
		return Optional.of(() -> {
			InputStream in = loader.getResourceAsStream(name);
			if (in == null) throw new IOException("Resource gone: " + location);
			return in;
		});
	}

	/** Every asset under assets/<namespace>/<folder>/ (at any depth) whose location passes the filter. */
	@Override
	public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
		// Entries are sorted by the "ns:path" text, namespace first, while Minecraft's map is
		// ordered by path, then namespace.
		Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
		for (String name : names) {
			String[] parts = name.split("/", 3);
			if (parts.length < 3 || !parts[2].startsWith(folder + "/")) continue;
			ResourceLocation location = new ResourceLocation(parts[1], parts[2]);
			if (filter.test(location)) found.put(location, m_213713_(location).orElseThrow());
		}
		return found;
	}

	/** Rescans the class path, then calls every registered reload listener. */
	public void reload() {
		scan();
		// The listeners run at once, in list order, on the calling thread, while Minecraft's
		// reload runs them as an asynchronous task.
		for (ResourceManagerReloadListener listener : listeners) listener.m_6213_(this);
	}

	private void scan() {
		names.clear();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			Path root = Path.of(entry);
			try {
				if (Files.isDirectory(root.resolve("assets"))) {
					try (Stream<Path> files = Files.walk(root.resolve("assets"))) {
						files.filter(Files::isRegularFile).forEach(f -> names.add(root.relativize(f).toString().replace(File.separatorChar, '/')));
					}
				} else if (Files.isRegularFile(root) && entry.endsWith(".jar")) {
					try (JarFile jar = new JarFile(root.toFile())) {
						Collections.list(jar.entries()).stream().filter(e -> !e.isDirectory() && e.getName().startsWith("assets/")).forEach(e -> names.add(e.getName()));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
