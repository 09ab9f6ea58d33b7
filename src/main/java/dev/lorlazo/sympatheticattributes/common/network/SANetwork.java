package dev.lorlazo.sympatheticattributes.common.network;

import dev.lorlazo.sympatheticattributes.api.SympatheticAttributesApi;
import dev.lorlazo.sympatheticattributes.api.attribute.LogicalAttributeDefinition;
import dev.lorlazo.sympatheticattributes.common.mana.ManaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sympathetic Attributes' network registrar.
 *
 * A client request is answered with a single {@link AttributeSnapshotPayload}
 * carrying the player's non-default attributes plus mana.
 *
 * Receiving is gated by {@code ctx.player() instanceof ServerPlayer}, and the
 * snapshot only ever goes back to the requesting player.
 */
public final class SANetwork {

    /** Per-player request budget: at most one snapshot per 5 server ticks. */
    private static final long REQUEST_COOLDOWN_TICKS = 5;
    /**
     * Keyed by player UUID. Entries stay until forget is called, and the concurrent map tolerates
     * access from more than one thread.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();

    private SANetwork() {
    }

    /** Drops the cooldown entry for a player. */
    public static void forget(UUID playerId) {
        // A null id is ignored.
        if (playerId != null) {
            LAST_REQUEST.remove(playerId);
        }
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Network version string. It must change whenever a payload's wire layout changes.
        PayloadRegistrar r = event.registrar("1");
        r.playToServer(RequestAttributeSnapshotPayload.TYPE, RequestAttributeSnapshotPayload.STREAM_CODEC, SANetwork::handleRequest);
        r.playToClient(AttributeSnapshotPayload.TYPE, AttributeSnapshotPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHooks.onSnapshot.accept(p)));
    }

    private static void handleRequest(RequestAttributeSnapshotPayload payload, IPayloadContext context) {
        // Request handling is moved to the main thread, where the player's attributes can be read.
        context.enqueueWork(() -> {
            Player candidate = context.player();
            if (!(candidate instanceof ServerPlayer player)) {
                return;
            }
            // Before the API is ready the request is dropped, not queued, and it does not use up
            // the cooldown.
            if (!SympatheticAttributesApi.isReady()) {
                return;
            }
            // Rate gate; only snapshot when the per-player cooldown has cleared.
            long now = player.level().getGameTime();
            Long last = LAST_REQUEST.get(player.getUUID());
            // For example, after an answer at tick 100, a request at 103 is dropped (3 < 5) and
            // one at 105 is answered. Dropped requests do not reset the timer.
            if (last != null && now - last < REQUEST_COOLDOWN_TICKS) {
                return;
            }
            // The timestamp is recorded before the snapshot is built.
            LAST_REQUEST.put(player.getUUID(), now);

            // Only attributes whose value differs from their own base value
            // are worth sending.
            List<AttributeSnapshotPayload.Entry> entries = new ArrayList<>();
            for (LogicalAttributeDefinition def : SympatheticAttributesApi.attributes().all()) {
                AttributeInstance inst = player.getAttribute(def.backing());
                if (inst == null) {
                    continue;
                }
                // An exact comparison, so any modifier that changes the value gets the attribute
                // sent.
                if (inst.getValue() == inst.getBaseValue()) {
                    continue;
                }
                entries.add(new AttributeSnapshotPayload.Entry(def.id(), inst.getValue()));
                // Stops at the codec's cap. Attributes later in all() are left out of this
                // snapshot.
                if (entries.size() >= AttributeSnapshotPayload.MAX_ENTRIES) {
                    break;
                }
            }
            // Sent only to the player who asked.
            PacketDistributor.sendToPlayer(player,
                    new AttributeSnapshotPayload(entries, ManaService.get(player), ManaService.maxMana(player)));
        });
    }
}
