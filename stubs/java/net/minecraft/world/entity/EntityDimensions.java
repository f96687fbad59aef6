// Stand-in for Minecraft's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's class, this carries no fixed flag, so every size scales.
 */
public record EntityDimensions(float width, float height) {
	public EntityDimensions m_20388_(float factor) {
		return new EntityDimensions(width * factor, height * factor);
	}

	public AABB m_20393_(Vec3 pos) {
		return new AABB(pos.x() - width / 2, pos.y(), pos.z() - width / 2, pos.x() + width / 2, pos.y() + height, pos.z() + width / 2);
	}
}
