/*
 * Lets a client request the lightning reaction rules held by the server. The empty record uses a
 * unit codec, so nothing is written and decoding returns one fixed instance. The handler acts only
 * for a present sender with permission level 2. It queues a main-thread read of RecipeManager's
 * lightning reactions and returns them to that player alone as a SyncLightningReactionsPayload.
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

public record RequestLightningReactionsSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestLightningReactionsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_lightning_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestLightningReactionsSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestLightningReactionsSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestLightningReactionsSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestLightningReactionsSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // A sender below level 2 is ignored, and the list it asked for is never sent.
        if (player != null && player.hasPermissions(2)) {
            // The read runs on the main thread, the thread where RemoveRulePayload also applies
            // its change.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncLightningReactionsPayload(RecipeManager.getLightningReactions()));
            });
        }
    }
}
