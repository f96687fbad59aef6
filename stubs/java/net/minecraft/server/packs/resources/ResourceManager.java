// Stand-in for Minecraft's ResourceManager: looks up and lists assets.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
	Optional<Resource> m_213713_(ResourceLocation location);

	Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);
}
