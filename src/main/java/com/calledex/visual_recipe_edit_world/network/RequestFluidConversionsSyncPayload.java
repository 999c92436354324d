/*
 * Sent by a client to fetch the server's fluid conversion rules. It carries no data, so its unit
 * codec writes zero bytes. The handler requires a present sender with permission level 2. For that
 * sender it queues a main-thread task that sends RecipeManager's fluid conversions back in a
 * SyncFluidConversionsPayload, addressed to the requester rather than to all players.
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

public record RequestFluidConversionsSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestFluidConversionsSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_fluid_conv_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestFluidConversionsSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestFluidConversionsSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestFluidConversionsSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestFluidConversionsSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Requests that fail this check get no response at all.
        if (player != null && player.hasPermissions(2)) {
            // The rules are read on the main thread, the thread where RemoveRulePayload also
            // applies its change.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncFluidConversionsPayload(RecipeManager.getFluidConversions()));
            });
        }
    }
}
