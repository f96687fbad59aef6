// Stand-in for Minecraft's Player: profile, abilities and the standing size that the mod's mixin scales.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile profile;
	private final Abilities abilities = new Abilities();

	protected Player(Level level, GameProfile profile) {
		super(level);
		this.profile = profile;
		this.uuid = profile.getId();
	}

	public GameProfile m_36316_() {
		return profile;
	}

	public Abilities m_150110_() {
		return abilities;
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		// The pose is ignored and the size is always 0.6 by 1.8, though Minecraft's player shrinks
		// when crouching or swimming.
		return new EntityDimensions(0.6f, 1.8f);
	}

	@Override
	public float m_6380_(Pose pose, EntityDimensions size) {
		return 1.62f;
	}
}
