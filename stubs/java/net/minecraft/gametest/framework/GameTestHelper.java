// Stand-in for Minecraft's GameTestHelper: a test's level, its area's origin and its assertions.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
	private final ServerLevel level;
	private final BlockPos origin;
	private boolean succeeded;

	public GameTestHelper(ServerLevel level, BlockPos origin) {
		this.level = level;
		this.origin = origin;
	}

	public ServerLevel m_177100_() {
		return level;
	}

	/**
	 * This is a plain offset from the origin, while Minecraft also applies the test's rotation.
	 */
	public BlockPos m_177449_(BlockPos relative) {
		return new BlockPos(origin.x() + relative.x(), origin.y() + relative.y(), origin.z() + relative.z());
	}

	public void m_246336_(boolean condition, String message) {
		// This throws AssertionError, while Minecraft throws GameTestAssertException.
		if (!condition) throw new AssertionError(message);
	}

	public void m_277053_(boolean condition, String message) {
		m_246336_(!condition, message);
	}

	public void m_177412_() {
		succeeded = true;
	}

	public boolean succeeded() {
		return succeeded;
	}
}
