/*
 * A server-bound delete for one fire conversion, chosen by its index in the server list. After the
 * permission check, the work runs on the server thread in a fixed order: remove, then broadcast
 * SyncFireConversionsPayload with the new full list, then RefreshJEIPayload. Clients therefore
 * receive the updated list before the refresh notice.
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

public record RemoveFireConversionPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveFireConversionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_fire_conv"));
    /**
     * Encodes the index as a four-byte int. The id remove_fire_conv must stay distinct from the
     * other remove ids.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveFireConversionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveFireConversionPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveFireConversionPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveFireConversionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Permission level 2 or higher is required, and the check runs before any work is queued.
        if (player == null || !player.hasPermissions(2)) return;
        ctx.enqueueWork(() -> {
            RecipeManager.removeFireConversion(msg.index);
            PacketDistributor.sendToAllPlayers(new SyncFireConversionsPayload(RecipeManager.getFireConversions()));
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
