package dev.lorlazo.sympatheticattributes.client;

import dev.lorlazo.sympatheticattributes.client.screen.AttributeScreen;
import dev.lorlazo.sympatheticattributes.common.network.AttributeSnapshotPayload;

import net.minecraft.client.Minecraft;

/**
 * Client-side consumer of {@link AttributeSnapshotPayload}: opens the {@link AttributeScreen}
 * with the freshly-received snapshot.
 */
public final class ClientSnapshotHandler {

    private ClientSnapshotHandler() {}

    public static void handle(AttributeSnapshotPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // With no player there is no world to show the screen over, so the snapshot is dropped.
        if (mc.player == null) return;   // pre-world / no player yet — bail
        // This replaces whatever screen is currently open.
        mc.setScreen(new AttributeScreen(payload));
    }
}
