// Stand-in for NeoForge 21.1, written for this project: sends a payload: it is encoded with its StreamCodec into a
// netty buffer, decoded again, and the copy handed to the other side's handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client's player to the integrated server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = MinecraftServer.current();
        if (mc == null || mc.player == null || server == null) {
            throw new IllegalStateException("Cannot send serverbound payloads without a connected client");
        }
        Player sender = mc.player;
        deliver(true, payload, sender, server::execute);
        for (CustomPacketPayload p : others) {
            deliver(true, p, sender, server::execute);
        }
    }

    /** To a player's client: only the client in this process (client launcher or tests) exists, for its own player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... others) {
        // Unlike NeoForge, which sends to any connected player, this stub delivers only to the
        // client in this process, and only when its player has the target's UUID; any other target
        // gets nothing and no error.
        Minecraft mc = StandInLoader.dist() == Dist.CLIENT ? Minecraft.getInstance() : null;
        if (mc == null || mc.player == null || !mc.player.getUUID().equals(player.getUUID())) {
            return;
        }
        deliver(false, payload, player, mc::execute);
        for (CustomPacketPayload p : others) {
            deliver(false, p, player, mc::execute);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(boolean toServer, CustomPacketPayload payload,
            Player player, java.util.function.Consumer<Runnable> queue) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.lookup(toServer, id);
        if (reg == null) {
            throw new IllegalStateException("Unregistered " + (toServer ? "serverbound" : "clientbound") + " payload " + id);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        try {
            buf.writeResourceLocation(id);
            reg.codec().encode(buf, (T) payload);
            RegistryFriendlyByteBuf wire = new RegistryFriendlyByteBuf();
            wire.writeBytes(buf);
            ResourceLocation readId = wire.readResourceLocation();
            T copy = reg.codec().decode(wire);
            if (!readId.equals(id) || wire.isReadable()) {
                throw new IllegalStateException("Payload " + id + " left " + wire.readableBytes() + " unread bytes");
            }
            wire.release();
            // The handler runs synchronously inside the send call, on the sender's thread, after
            // an in-memory encode and decode, rather than on the receiving side of a network
            // connection as in NeoForge.
            reg.handler().handle(copy, new IPayloadContext() {
                @Override
                public Player player() {
                    return player;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> done = new CompletableFuture<>();
                    queue.accept(() -> {
                        try {
                            task.run();
                            done.complete(null);
                        } catch (RuntimeException e) {
                            done.completeExceptionally(e);
                            throw e;
                        }
                    });
                    return done;
                }
            });
        } finally {
            buf.release();
        }
    }
}
