// Stand-in for Minecraft's Blocks registry: only stone is used.
package net.minecraft.world.level.block;

public final class Blocks {
	public static final Block f_50069_ = new Block();

	private Blocks() {
	}
}
