// Stand-in for Minecraft's PlayerModel: the outer layer parts of a player model (hat, sleeves, pants, jacket).
package net.minecraft.client.model;

import java.util.StringJoiner;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Holds only the six outer-layer parts and a slim flag, with no geometry.
 */
public class PlayerModel<T extends LivingEntity> {
	public final ModelPart f_102809_ = new ModelPart(), f_103374_ = new ModelPart(), f_103375_ = new ModelPart(),
			f_103376_ = new ModelPart(), f_103377_ = new ModelPart(), f_103378_ = new ModelPart();
	public final boolean slim;

	public PlayerModel(boolean slim) {
		this.slim = slim;
	}

	public String visibleLayers() {
		StringJoiner names = new StringJoiner(",");
		String[] labels = {"hat", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"};
		ModelPart[] parts = {f_102809_, f_103374_, f_103375_, f_103376_, f_103377_, f_103378_};
		for (int i = 0; i < parts.length; i++) if (parts[i].f_104207_) names.add(labels[i]);
		return names.length() == 0 ? "none" : names.toString();
	}
}
