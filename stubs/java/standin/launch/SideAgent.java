// Stand-in for the platform agent Forge gives Mixin: tells Mixin which side (CLIENT or SERVER) this run is.
package standin.launch;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public final class SideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override public void init() {}
    @Override public String getSideName() { return Launcher.side; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
}
