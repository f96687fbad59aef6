// Stand-in for Minecraft's client: the open screen, the local player and level, the window and mouse, the client's
// services and its queue of work run on its tick.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
	private static Minecraft instance;
	public Screen f_91080_;
	public LocalPlayer f_91074_;
	public ClientLevel f_91073_;
	public final Font f_91062_ = new Font();
	public final Options f_91066_;
	public final File f_91069_;
	public final ReloadableResourceManager resources;
	public MinecraftServer server;
	public ClientPacketListener connection;
	public boolean running = true;
	/** The stand-in mouse, in GUI coordinates. */
	public double mouseX, mouseY;
	private final TextureManager textures = new TextureManager();
	private final Window window;
	private final RenderTarget mainTarget = new RenderTarget();
	private final Tutorial tutorial = new Tutorial();
	private final Queue<Runnable> work = new ArrayDeque<>();

	public Minecraft(File gameDirectory, int width, int height, ReloadableResourceManager resources) {
		instance = this;
		f_91069_ = gameDirectory;
		f_91066_ = new Options(gameDirectory);
		window = new Window(width, height);
		this.resources = resources;
		m_5741_();
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	/** removed() on the old screen, then init on the new one at the window's GUI-scaled size. */
	public void m_91152_(Screen screen) {
		Screen old = f_91080_;
		if (old != null && old != screen) old.m_7861_();
		f_91080_ = screen;
		if (screen != null) screen.init(this, window.guiScaledWidth(), window.guiScaledHeight());
	}

	public TextureManager m_91097_() {
		return textures;
	}

	public ResourceManager m_91098_() {
		return resources;
	}

	public MinecraftServer m_91092_() {
		return server;
	}

	public ClientPacketListener m_91403_() {
		return connection;
	}

	public Window m_91268_() {
		return window;
	}

	public Object m_91265_() {
		return null;
	}

	public void m_91395_() {
		running = false;
	}

	/** Picks the GUI scale for the window and re-inits the open screen at the new scaled size. */
	public void m_5741_() {
		window.setGuiScale(window.calculateScale(f_91066_.m_231928_().get()));
		if (f_91080_ != null) f_91080_.m_6574_(this, window.guiScaledWidth(), window.guiScaledHeight());
	}

	public RenderTarget m_91385_() {
		return mainTarget;
	}

	public Tutorial m_91301_() {
		return tutorial;
	}

	public void execute(Runnable task) {
		work.add(task);
	}

	public void runQueued() {
		for (Runnable task; (task = work.poll()) != null; ) task.run();
	}

	/**
	 * Renders one frame at the mouse and returns it as text: the open screen and its widgets, then what was drawn: the
	 * level's players other than the local one (in the world, behind any screen), then the screen.
	 */
	public String look() {
		Screen screen = f_91080_;
		StringBuilder out = new StringBuilder(screen == null ? "screen none\n" : "screen " + screen.getClass().getSimpleName() + " \""
				+ screen.getTitle().getString() + "\" " + screen.f_96543_ + "x" + screen.f_96544_ + " scale " + window.guiScale() + " mouse "
				+ (int) mouseX + "," + (int) mouseY + "\n");
		GuiGraphics graphics = new GuiGraphics();
		if (f_91073_ != null) for (Entity entity : f_91073_.entities.values())
			if (entity instanceof AbstractClientPlayer player && player != f_91074_)
				graphics.drawn.add(PlayerRenderer.of(player.m_108564_()).render(player, new PoseStack()) + " in the world");
		if (screen != null) {
			for (Object child : screen.m_6702_()) if (child instanceof AbstractWidget widget) out.append("widget ").append(widget).append('\n');
			screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 0);
		}
		for (String line : graphics.drawn) out.append("draw ").append(line).append('\n');
		return out.toString();
	}
}
