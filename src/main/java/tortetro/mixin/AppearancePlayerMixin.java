/*
 * Lets AppearanceClient and AppearanceData override the skin texture and model name that the
 * client reports for a player. Both hooks run at the head of the vanilla getters and cancel them
 * only when they set a return value. Otherwise the vanilla logic runs unchanged.
 */
package tortetro.mixin;

import tortetro.appearance.AppearanceClient;
import tortetro.appearance.AppearanceData;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AppearancePlayerMixin {
    @Inject(method = "getSkinTextureLocation", at = @At("HEAD"), cancellable = true)
    private void atc$skin(CallbackInfoReturnable<ResourceLocation> ci) {
        // A null texture means there is no override, so the vanilla getter goes on to resolve the
        // skin as usual.
        ResourceLocation texture = AppearanceClient.texture((AbstractClientPlayer)(Object)this);
        if (texture != null) ci.setReturnValue(texture);
    }

    @Inject(method = "getModelName", at = @At("HEAD"), cancellable = true)
    private void atc$model(CallbackInfoReturnable<String> ci) {
        AbstractClientPlayer player = (AbstractClientPlayer)(Object)this;
        // Only an active appearance without the "base" flag overrides the model, and not while
        // AppearanceClient.originalTexture asks for the player's own; "slim" then selects "slim",
        // otherwise "default".
        if (!AppearanceClient.originalTexture && AppearanceData.active(player) && !AppearanceData.get(player).m_128471_("base")) {
            ci.setReturnValue(AppearanceData.get(player).m_128471_("slim") ? "slim" : "default");
        }
    }
}
