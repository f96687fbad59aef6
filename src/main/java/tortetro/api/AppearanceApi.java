/*
 * Keeps a static list of predicates that other mods register to claim a player's size, and a flag
 * that can only be switched on. hasOwnDimensions is true when any registered predicate accepts the
 * player.
 */
package tortetro.api;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

/**
 * Compatibility hooks for mods that own their player size.
 */
public final class AppearanceApi {
    /**
     * Copy-on-write, so a registration can run while another thread streams the list.
     */
    private static final CopyOnWriteArrayList<Predicate<Player>> overrides = new CopyOnWriteArrayList<>();
    private static boolean extendedFeatures;

    private AppearanceApi() {
    }

    public static void registerDimensionOverride(Predicate<Player> predicate) {
        overrides.add(predicate);
    }

    public static boolean hasOwnDimensions(Player player) {
        return overrides.stream().anyMatch(override -> override.test(player));
    }

    public static void enableExtendedFeatures() {
        extendedFeatures = true;
    }

    public static boolean extendedFeatures() {
        return extendedFeatures;
    }
}
