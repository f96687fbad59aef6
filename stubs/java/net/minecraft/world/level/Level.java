// Stand-in for Minecraft's Level: placed blocks, game time and collision against full blocks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	protected long gameTime;

	public long m_46467_() {
		return gameTime;
	}

	public boolean m_46597_(BlockPos pos, BlockState state) {
		blocks.put(pos, state);
		return true;
	}

	public boolean m_45756_(Entity entity, AABB box) {
		// Each block counts as a full cube and other entities never block, unlike Minecraft, which
		// checks block shapes and entity collisions.
		return blocks.keySet().stream().noneMatch(p -> box.intersects(p.x(), p.y(), p.z(), p.x() + 1, p.y() + 1, p.z() + 1));
	}

	public abstract Entity m_6815_(int id);
}
