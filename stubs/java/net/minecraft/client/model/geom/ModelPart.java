// Stand-in for Minecraft's ModelPart: one part of a model and whether it is shown.
package net.minecraft.client.model.geom;

public class ModelPart {
	public boolean f_104207_ = true;
}
