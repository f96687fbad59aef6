// Stand-in for Minecraft's ClientLevel: the client's copy of the world and its players.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public final Map<Integer, Entity> entities = new HashMap<>();

	@Override
	public Entity m_6815_(int id) {
		return entities.get(id);
	}
}
