/*
 * Scales a player's dimensions and standing eye height by the AppearanceData scale, but only for
 * players that AppearanceData.ordinary accepts. Both hooks run at RETURN and rewrite the vanilla
 * result. The pose-dependent values are computed first and then multiplied.
 */
package tortetro.mixin;

import tortetro.appearance.AppearanceData;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerAppearanceMixin {
    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void atc$dimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> result) {
        Player player = (Player)(Object)this;
        if (AppearanceData.ordinary(player)) {
            result.setReturnValue(result.getReturnValue().m_20388_(AppearanceData.scale(player)));
        }
    }

    @Inject(method = "getStandingEyeHeight", at = @At("RETURN"), cancellable = true)
    private void atc$eyes(Pose pose, EntityDimensions size, CallbackInfoReturnable<Float> result) {
        Player player = (Player)(Object)this;
        if (AppearanceData.ordinary(player)) {
            // Example: a vanilla eye height of 1.62 with a scale of 0.5 becomes 0.81. Using the
            // same factor as the dimensions keeps the eyes in proportion to the scaled box.
            result.setReturnValue(result.getReturnValue() * AppearanceData.scale(player));
        }
    }
}
