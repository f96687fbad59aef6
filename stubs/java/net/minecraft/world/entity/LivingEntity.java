// Stand-in for Minecraft's LivingEntity: health and body/head rotation.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
	public float f_20883_, f_20885_;
	private float health = 20;

	protected LivingEntity(Level level) {
		super(level);
	}

	public void m_21153_(float value) {
		health = Math.max(0, Math.min(m_21233_(), value));
	}

	public float m_21233_() {
		return 20;
	}

	@Override
	public boolean m_6084_() {
		return super.m_6084_() && health > 0;
	}
}
