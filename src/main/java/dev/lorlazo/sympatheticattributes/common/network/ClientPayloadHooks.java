package dev.lorlazo.sympatheticattributes.common.network;

import java.util.function.Consumer;

/**
 * Bridge for client-bound payloads: the common-side handler forwards here
 * without touching client classes, and the client side installs the actual
 * handling. Dedicated servers therefore never load {@code Minecraft}.
 */
public final class ClientPayloadHooks {
    /**
     * A static holder only. The volatile hook lets a handler installed on one thread be seen by
     * the thread that runs payload work.
     */
    private ClientPayloadHooks() {
    }

    /** Receives an {@link AttributeSnapshotPayload}; a no-op until replaced. */
    public static volatile Consumer<AttributeSnapshotPayload> onSnapshot = p -> {};
}
