// Stand-in for the game test server: every @GameTest method of every @GameTestHolder class runs over its own empty
// area of a ServerLevel; each result is printed, then the totals.
package standin.game;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

final class GameTestRunner {
    static boolean run() throws Exception {
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("saves/world"));
        ServerLevel level = server.overworld();
        int passed = 0, failed = 0;
        for (Class<?> holder : ModLoader.annotated(GameTestHolder.class)) {
            PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
            Method[] tests = Arrays.stream(holder.getMethods()).filter(m -> m.isAnnotationPresent(GameTest.class))
                    .sorted(Comparator.comparing(Method::getName)).toArray(Method[]::new);
            for (Method test : tests) {
                String template = test.getAnnotation(GameTest.class).template();
                if (prefix == null || prefix.value()) template = holder.getSimpleName().toLowerCase() + "." + template;
                GameTestHelper helper = new GameTestHelper(level, new BlockPos(32 * (passed + failed), 0, 0));
                String failure = null;
                if (!template.equals("empty")) failure = "no structure template " + template;
                else try {
                    test.invoke(null, helper);
                    if (!helper.succeeded()) failure = "did not succeed";
                } catch (InvocationTargetException e) {
                    failure = String.valueOf(e.getCause());
                }
                server.tick();
                String name = holder.getSimpleName() + "." + test.getName();
                if (failure == null) passed++; else failed++;
                System.out.println(failure == null ? "PASS " + name : "FAIL " + name + ": " + failure);
            }
        }
        server.stop();
        System.out.println(passed + " passed, " + failed + " failed");
        return failed == 0;
    }
}
