// Stand-in for Minecraft's TextureManager: registered textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();

	/** Registers as minecraft:dynamic/NAME_N, N counting from 1 for each name. */
	public ResourceLocation m_118490_(String name, DynamicTexture texture) {
		ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + counters.merge(name, 1, Integer::sum));
		textures.put(location, texture);
		return location;
	}

	/**
	 * An unregistered location gives null in this stub, while Minecraft registers a new
	 * SimpleTexture for it.
	 */
	public AbstractTexture m_118506_(ResourceLocation location) {
		return textures.get(location);
	}

	public void m_118513_(ResourceLocation location) {
		AbstractTexture texture = textures.remove(location);
		if (texture != null) texture.close();
	}
}
