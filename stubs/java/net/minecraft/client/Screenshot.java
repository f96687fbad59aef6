// Stand-in for Minecraft's Screenshot: writes what one frame of the open screen draws, as text, to
// <gameDir>/screenshots/NAME.txt (a .png suffix becomes .txt).
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
	private Screenshot() {
	}

	public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> done) {
		File file = new File(new File(gameDirectory, "screenshots"), name.replaceFirst("\\.png$", "") + ".txt");
		try {
			Files.createDirectories(file.getParentFile().toPath());
			Files.writeString(file.toPath(), Minecraft.m_91087_().look());
			done.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
		} catch (IOException e) {
			done.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
		}
	}
}
