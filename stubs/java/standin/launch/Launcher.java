// Stand-in for the game's launcher (Forge's bootstrap): boots Mixin for the side, then starts standin.game.Game
// through the transforming class loader.
package standin.launch;

import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    static String side;
    static GameClassLoader loader;

    public static void main(String[] args) throws Throwable {
        if (args.length == 0 || !args[0].matches("gametest|client")) {
            System.err.println("usage: Launcher gametest|client [--username NAME]");
            System.exit(2);
        }
        side = args[0].equals("client") ? "CLIENT" : "SERVER";
        MixinBootstrap.init();
        Mixins.addConfiguration("all_the_clothes.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader = new GameClassLoader(Launcher.class.getClassLoader(), MixinService.transformer());
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("standin.game.Game", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
