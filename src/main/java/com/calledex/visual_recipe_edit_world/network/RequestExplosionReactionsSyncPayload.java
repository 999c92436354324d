/*
 * Lets a client ask the server for the current explosion reaction rules. The payload has no
 * fields, so the unit codec writes nothing and decodes to one shared instance. If the sender is
 * present and has permission level 2, the handler reads RecipeManager's explosion reactions on the
 * main thread. It sends them back as a SyncExplosionReactionsPayload to that one player only.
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

public record RequestExplosionReactionsSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestExplosionReactionsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_explosion_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestExplosionReactionsSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestExplosionReactionsSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestExplosionReactionsSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestExplosionReactionsSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Other senders get no reply, so their list screen is never filled.
        if (player != null && player.hasPermissions(2)) {
            // The read is deferred to the same main-thread queue that RemoveRulePayload uses for
            // its change.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncExplosionReactionsPayload(RecipeManager.getExplosionReactions()));
            });
        }
    }
}
