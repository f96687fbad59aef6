// Stand-in for the launcher's Mixin service bootstrap: names the service class.
package standin.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinBootstrapService implements IMixinServiceBootstrap {
    @Override public String getName() { return "standin"; }
    @Override public String getServiceClassName() { return MixinService.class.getName(); }
    @Override public void bootstrap() {}
}
