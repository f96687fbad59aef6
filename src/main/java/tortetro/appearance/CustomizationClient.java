/*
 * Client-only wardrobe hooks. At the end of each client tick they advance EditedSkinClient and
 * open the wardrobe on WARDROBE presses when f_91080_ is null, and on logout they call
 * EditedSkinClient.disconnect. The nested Registration class, on the mod bus, registers that key
 * and a reload listener that calls WardrobeAssets.reload when client resources reload.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "all_the_clothes", value = Dist.CLIENT)
public final class CustomizationClient {

	// Default key: N
	public static final KeyMapping WARDROBE = new KeyMapping("key.all_the_clothes.wardrobe",
			InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, "key.categories.all_the_clothes");

	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent event) {
		// Acting only in the END phase makes the work run once per tick, not twice.
		if (event.phase != TickEvent.Phase.END)
			return;
		EditedSkinClient.tick();
		// The loop repeats while m_90859_ returns true, and while f_91080_ is set those iterations
		// open nothing.
		while (WARDROBE.m_90859_()) {
			if (Minecraft.m_91087_().f_91080_ == null)
				AppearanceClient.open();
		}
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		EditedSkinClient.disconnect();
	}

	@Mod.EventBusSubscriber(modid = "all_the_clothes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class Registration {

		@SubscribeEvent
		public static void keys(RegisterKeyMappingsEvent event) {
			event.register(CustomizationClient.WARDROBE);
		}

		@SubscribeEvent
		public static void reload(RegisterClientReloadListenersEvent event) {
			event.registerReloadListener((ResourceManagerReloadListener) resources -> WardrobeAssets.reload());
		}
	}
}
