/*
 * Asks the server for its fire conversion rules from the client side. With no fields, the unit
 * codec encodes nothing and always yields the same instance. The handler checks that the sender
 * exists and holds permission level 2. It then queues work on the main thread that replies to that
 * player only with a SyncFireConversionsPayload built from RecipeManager's fire conversions.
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

public record RequestFireConversionsSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestFireConversionsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_fire_conv_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestFireConversionsSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestFireConversionsSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestFireConversionsSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestFireConversionsSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Without level 2 the handler neither reads the rules nor answers.
        if (player != null && player.hasPermissions(2)) {
            // The list is read on the main thread, the thread where RemoveRulePayload also applies
            // its change.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncFireConversionsPayload(RecipeManager.getFireConversions()));
            });
        }
    }
}
