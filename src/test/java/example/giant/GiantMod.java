package example.giant;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import tortetro.api.AppearanceApi;

/** An example of another mod using AppearanceApi: it owns the size of players named Giant and turns on races and features. */
@Mod("giant_example")
@Mod.EventBusSubscriber(modid = "giant_example", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GiantMod {
    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            AppearanceApi.registerDimensionOverride(player -> player.m_36316_().getName().equals("Giant"));
            AppearanceApi.enableExtendedFeatures();
        });
    }
}
