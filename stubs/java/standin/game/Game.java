// Stand-in for the game's main class: loads the mods for this run's side, then runs the game test server or the client.
package standin.game;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;

public final class Game {
    public static final EventBus FORGE_BUS = new EventBus();
    public static final EventBus MOD_BUS = new EventBus();

    public static void main(String[] args) throws Exception {
        Dist side = args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModLoader.load(side);
        if (side == Dist.DEDICATED_SERVER) System.exit(GameTestRunner.run() ? 0 : 1);
        Client.run(Arrays.copyOfRange(args, 1, args.length));
    }
}
