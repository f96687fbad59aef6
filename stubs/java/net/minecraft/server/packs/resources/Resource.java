// Stand-in for Minecraft's Resource: one file served by the resource manager.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
	InputStream m_215507_() throws IOException;
}
