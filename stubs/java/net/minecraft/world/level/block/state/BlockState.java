// Stand-in for Minecraft's BlockState: a placed block, always a full cube here.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
}
