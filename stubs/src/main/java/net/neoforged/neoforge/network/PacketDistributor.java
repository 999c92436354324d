// Stand-in for the mod loader: sends a payload across the one-process connection. The payload is
// encoded with its registered codec, decoded on the other side, and handed to its handler there.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.util.Map;
import java.util.function.Consumer;

public class PacketDistributor {

    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The client's connection belongs to the one player who joined.
        ServerPlayer player = server.getPlayers().get(0);
        deliver(PayloadRegistrar.TO_SERVER, payload, player, server::execute);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Hands the payload to the single local client whatever the player, unlike the game, which
        // sends it over that player's own connection.
        deliver(PayloadRegistrar.TO_CLIENT, payload, player, Minecraft.getInstance()::execute);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> direction, T payload, Player player, Consumer<Runnable> mainLoop) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) direction.get(id);
        if (registration == null) {
            throw new IllegalStateException("Payload " + id + " is not registered for this direction");
        }
        // Encodes and decodes within this call rather than over a connection, so the handler gets
        // a decoded copy.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, new IPayloadContext() {
            @Override public void enqueueWork(Runnable task) { mainLoop.accept(task); }
            @Override public Player player() { return player; }
        });
    }
}
