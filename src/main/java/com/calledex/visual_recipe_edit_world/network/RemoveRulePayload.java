/*
 * Carries one int from client to server, asking that the fluid interaction at that position in
 * RecipeManager be removed. The handler acts only when a sender is present and has permission
 * level 2. It then queues the removal on the main thread and broadcasts the updated list and a
 * refresh message to every connected player, so each client matches the server.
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

public record RemoveRulePayload(int index) implements CustomPacketPayload {
    public static final Type<RemoveRulePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_rule"));

    /**
     * The codec writes only the four-byte index and reads it back in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveRulePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeInt(p.index),
            buf -> new RemoveRulePayload(buf.readInt())
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<RemoveRulePayload> HANDLER = (payload, context) -> handle(payload, context);
    private static void handle(RemoveRulePayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // A missing player or a sender below level 2 is ignored without any reply.
        if (player != null && player.hasPermissions(2)) {
            ctx.enqueueWork(() -> {
                RecipeManager.removeFluidInteraction(msg.index());
                // This runs after the removal, so the broadcast list no longer holds the removed
                // entry; the refresh follows it.
                PacketDistributor.sendToAllPlayers(new SyncRulesPayload(RecipeManager.getFluidInteractions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
