/*
 * Client request for the server's right-click block rules. Because the record is empty, the unit
 * codec transfers no bytes. The handler checks for a present sender with permission level 2. It
 * then queues a main-thread task that sends RecipeManager's right-click blocks back only to that
 * sender, inside a SyncRightClickBlocksPayload.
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

public record RequestRightClickBlockSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestRightClickBlockSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "request_right_click_sync")
    );

    public static final StreamCodec<FriendlyByteBuf, RequestRightClickBlockSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestRightClickBlockSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RequestRightClickBlockSyncPayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RequestRightClickBlockSyncPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // If either check fails, the handler returns without queuing work or replying.
        if (player != null && player.hasPermissions(2)) {
            // Deferring to the main thread keeps this read in step with RemoveRulePayload's
            // change, which is queued the same way.
            ctx.enqueueWork(() -> {
                PacketDistributor.sendToPlayer(player, new SyncRightClickBlocksPayload(RecipeManager.getRightClickBlocks()));
            });
        }
    }
}
