/*
 * Removes a fluid conversion on the server at an index the client supplies, then pushes the result
 * to everyone. Requests with no player, or from players below permission level 2, are rejected
 * outright. An accepted request queues the removal, a SyncFluidConversionsPayload with the whole
 * remaining list for all players, and a JEI refresh notice.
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

public record RemoveFluidConversionPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveFluidConversionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_fluid_conv"));
    /**
     * The index is one four-byte int on the wire and is read back into the record unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveFluidConversionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveFluidConversionPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveFluidConversionPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveFluidConversionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        if (player == null || !player.hasPermissions(2)) return;
        // enqueueWork moves the change and both broadcasts onto the main server thread, off the
        // network thread that decoded the packet.
        ctx.enqueueWork(() -> {
            RecipeManager.removeFluidConversion(msg.index);
            PacketDistributor.sendToAllPlayers(new SyncFluidConversionsPayload(RecipeManager.getFluidConversions()));
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
