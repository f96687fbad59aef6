// Stand-in for Minecraft's Options: the GUI scale (0 = auto), one boolean option and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
	private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
	public boolean f_92126_ = true;
	public final List<KeyMapping> keyMappings = new ArrayList<>();

	public OptionInstance<Integer> m_231928_() {
		return guiScale;
	}
}
