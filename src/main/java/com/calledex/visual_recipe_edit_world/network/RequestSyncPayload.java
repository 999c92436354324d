/*
 * Asks the server for the fluid interaction rules, the same list that RemoveRulePayload edits and
 * broadcasts. The empty payload encodes to nothing through its unit codec. The handler requires a
 * present sender with permission level 2. For that sender it queues a main-thread task that sends
 * the current list back to the requester only, as a SyncRulesPayload.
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

public record RequestSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_sync"));

    public static final StreamCodec<FriendlyByteBuf, RequestSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Senders without level 2 receive nothing and see no error.
        if (player != null && player.hasPermissions(2)) {
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncRulesPayload(RecipeManager.getFluidInteractions()));
            });
        }
    }
}
