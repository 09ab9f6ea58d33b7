// Stand-in for NeoForge 21.1, written for this project: the logical side of the current thread.
package net.neoforged.fml.util.thread;

import net.neoforged.fml.LogicalSide;

public final class EffectiveSide {
    private EffectiveSide() {
    }

    /** CLIENT on the client's "Render thread", SERVER anywhere else. */
    public static LogicalSide get() {
        return "Render thread".equals(Thread.currentThread().getName()) ? LogicalSide.CLIENT : LogicalSide.SERVER;
    }
}
