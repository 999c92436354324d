/*
 * A client request to delete one explosion reaction by list index. The handler drops it unless the
 * sender is a player with permission level 2 or higher. It then works on the main server thread:
 * it removes the entry, sends every player the full updated list in a
 * SyncExplosionReactionsPayload, and after that sends a RefreshJEIPayload.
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

public record RemoveExplosionReactionPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveExplosionReactionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_explosion_reaction"));
    /**
     * The index is encoded as a fixed four-byte int and handed to RecipeManager as received.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveExplosionReactionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveExplosionReactionPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveExplosionReactionPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveExplosionReactionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // This check runs before enqueueWork, so a rejected request changes nothing and sends
        // nothing.
        if (player == null || !player.hasPermissions(2)) return;
        ctx.enqueueWork(() -> {
            RecipeManager.removeExplosionReaction(msg.index);
            // The list is read after the removal, so the broadcast holds the list without the
            // deleted entry.
            PacketDistributor.sendToAllPlayers(new SyncExplosionReactionsPayload(RecipeManager.getExplosionReactions()));
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
