/*
 * Moves one fire conversion rule to the server as a JSON string. A sender with permission level 2
 * or above gets the rule added in RecipeManager, after which every player receives the complete
 * fire conversion list and then a JEI refresh.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddFireConversionPayload(FireConversionRule rule) implements CustomPacketPayload {

    public static final Type<AddFireConversionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_fire_conv"));

    /**
     * Only the JSON text of the rule is on the wire; FireConversionRule.fromJson must accept what
     * toJson produces.
     */
    public static final StreamCodec<FriendlyByteBuf, AddFireConversionPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddFireConversionPayload(
                FireConversionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddFireConversionPayload> HANDLER = AddFireConversionPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddFireConversionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Requests from players below permission level 2 are ignored with no response.
        if (player != null && player.hasPermissions(2)) {
            // Deferred to the main server thread so RecipeManager is changed there and not on the
            // network thread.
            ctx.enqueueWork(() -> {
                RecipeManager.addFireConversion(msg.rule);
                PacketDistributor.sendToAllPlayers(new SyncFireConversionsPayload(RecipeManager.getFireConversions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
