/*
 * Asks the server to delete the falling conversion at a given index. Requests with no sending
 * player, or from a player below permission level 2, are ignored. Otherwise the main server thread
 * removes the entry, then broadcasts to every connected player the complete remaining list as
 * SyncFallingConversionsPayload, followed by RefreshJEIPayload.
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

public record RemoveFallingConversionPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveFallingConversionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_falling_conv"));
    /**
     * On the wire this is one four-byte int, which is decoded and passed on as it is.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveFallingConversionPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveFallingConversionPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveFallingConversionPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveFallingConversionPayload msg, IPayloadContext ctx) {
        // ctx.player() is the sender. The cast fits because ModMessages registers this payload
        // with playToServer only.
        ServerPlayer player = (ServerPlayer) ctx.player();
        if (player == null || !player.hasPermissions(2)) return;
        ctx.enqueueWork(() -> {
            RecipeManager.removeFallingConversion(msg.index);
            PacketDistributor.sendToAllPlayers(new SyncFallingConversionsPayload(RecipeManager.getFallingConversions()));
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
