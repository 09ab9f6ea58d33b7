package dev.lorlazo.sympatheticattributes.common.compat;

import dev.lorlazo.sympatheticattributes.SympatheticAttributes;
import dev.lorlazo.sympatheticattributes.compat.curios.CuriosProviderImpl;

import net.neoforged.fml.ModList;

/**
 * Facades for optional cross-mod integrations. Each provider is always safe to
 * call: when the corresponding mod is absent, the provider is a no-op returning
 * neutral results.
 */
public final class SACompat {

    /**
     * Starts as NOOP so curios() returns a usable provider before init() runs and whenever Curios
     * is not loaded.
     */
    private static CuriosProvider curios = CuriosProvider.NOOP;

    private SACompat() {
    }

    /** Resolve providers from the loaded mod list. */
    public static void init() {
        if (ModList.get().isLoaded("curios")) {
            try {
                curios = new CuriosProviderImpl();
                SympatheticAttributes.LOGGER.info("Curios detected: Curios slot integration enabled");
            } catch (Throwable t) {
                curios = CuriosProvider.NOOP;
                SympatheticAttributes.LOGGER.warn("Failed to initialize Curios adapter; disabling it", t);
            }
        }
    }

    public static CuriosProvider curios() {
        return curios;
    }
}
