/*
 * Changes how PlayerRenderer draws players who carry appearance data. It hides name tags on
 * wardrobe preview players, applies the appearance scale after the renderer's own scale step, and
 * turns on model parts once the model properties are set. Each hook checks AppearanceData or the
 * persistent preview flag for that player, so players without either render unchanged.
 */
package tortetro.mixin;

import tortetro.appearance.AppearanceData;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class AppearanceRendererMixin {
    @Inject(method = "renderNameTag(Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/network/chat/Component;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", at = @At("HEAD"), cancellable = true)
    private void atc$previewName(AbstractClientPlayer player, Component name, PoseStack pose, MultiBufferSource buffer, int light, CallbackInfo ci) {
        // Wardrobe preview players render without a name tag
        if (player.getPersistentData().m_128471_("ATCWardrobePreview")) ci.cancel();
    }

    /**
     * Injected at TAIL so that m_85841_ runs after vanilla's own scale step has changed the pose.
     * The same factor goes to all three axes. The ordinary check matches the one in
     * PlayerAppearanceMixin, so the drawn size and the hitbox size follow the same players.
     */
    @Inject(method = "scale(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;F)V", at = @At("TAIL"))
    private void atc$scale(AbstractClientPlayer player, PoseStack pose, float partial, CallbackInfo ci) {
        if (AppearanceData.ordinary(player)) {
            float scale = AppearanceData.scale(player);
            pose.m_85841_(scale, scale, scale);
        }
    }

    /**
     * Runs at TAIL so these assignments come after, and take precedence over, whatever
     * setModelProperties itself assigned to the same flags.
     */
    @Inject(method = "setModelProperties", at = @At("TAIL"))
    private void atc$layers(AbstractClientPlayer player, CallbackInfo ci) {
        if (AppearanceData.active(player)) {
            // Force every outer skin layer visible while a custom appearance is active: pants,
            // sleeves, jacket and hat.
            PlayerModel<AbstractClientPlayer> model = ((PlayerRenderer)(Object)this).m_7200_();
            model.f_103377_.f_104207_ = true;
            model.f_103376_.f_104207_ = true;
            model.f_103375_.f_104207_ = true;
            model.f_103374_.f_104207_ = true;
            model.f_103378_.f_104207_ = true;
            model.f_102809_.f_104207_ = true;
        }
    }
}
