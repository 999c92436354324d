/*
 * A delete request for a lightning reaction, chosen by its index. If the sender is missing or
 * lacks permission level 2, nothing happens and no reply is sent. Otherwise, on the server thread,
 * the reaction is removed, the full resulting list goes to all players in a
 * SyncLightningReactionsPayload, and a RefreshJEIPayload follows.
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

public record RemoveLightningReactionPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveLightningReactionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_lightning_reaction"));
    /**
     * The record's only field, the index, is written and read as a four-byte int.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveLightningReactionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveLightningReactionPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveLightningReactionPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveLightningReactionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        if (player == null || !player.hasPermissions(2)) return;
        ctx.enqueueWork(() -> {
            // Removal comes first so that the getLightningReactions call below returns the list
            // after the change.
            RecipeManager.removeLightningReaction(msg.index);
            PacketDistributor.sendToAllPlayers(new SyncLightningReactionsPayload(RecipeManager.getLightningReactions()));
            // Every player gets this notice, not only the sender.
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
