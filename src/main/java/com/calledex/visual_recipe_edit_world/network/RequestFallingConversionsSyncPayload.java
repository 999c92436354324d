/*
 * Lets a client request the server's falling conversion rules. The payload is empty, and its unit
 * codec sends no bytes. The handler needs a present sender with permission level 2. It queues a
 * main-thread task that takes RecipeManager's falling conversions and sends them, wrapped in a
 * SyncFallingConversionsPayload, back to the requesting player alone.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record RequestFallingConversionsSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestFallingConversionsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_falling_conv_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestFallingConversionsSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestFallingConversionsSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestFallingConversionsSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestFallingConversionsSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // When this check fails the request is dropped silently and nothing is sent back.
        if (player != null && player.hasPermissions(2)) {
            // The task reads the rules on the main thread, the thread where RemoveRulePayload also
            // applies its change.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncFallingConversionsPayload(RecipeManager.getFallingConversions()));
            });
        }
    }
}
