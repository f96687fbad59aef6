// Stand-in for Minecraft's MultiBufferSource: vertex buffers (nothing is drawn here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
