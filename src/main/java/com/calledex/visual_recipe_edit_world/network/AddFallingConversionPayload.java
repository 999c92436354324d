/*
 * Sends a single falling conversion rule to the server as JSON text. When a sender holding
 * permission level 2 or more delivers it, the server adds the rule through RecipeManager, then
 * broadcasts the whole falling conversion list and a JEI refresh packet to every connected player.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddFallingConversionPayload(FallingConversionRule rule) implements CustomPacketPayload {

    public static final Type<AddFallingConversionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_falling_conv"));

    /**
     * Encoding writes the rule's JSON with writeUtf and decoding rebuilds it with
     * FallingConversionRule.fromJson, so both sides must agree on the JSON layout.
     */
    public static final StreamCodec<FriendlyByteBuf, AddFallingConversionPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddFallingConversionPayload(
                FallingConversionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddFallingConversionPayload> HANDLER = AddFallingConversionPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddFallingConversionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // A null sender or one lacking permission level 2 leaves the rule list untouched.
        if (player != null && player.hasPermissions(2)) {
            ctx.enqueueWork(() -> {
                RecipeManager.addFallingConversion(msg.rule);
                // The whole list is broadcast, not only the new rule, and it goes out before the
                // refresh packet on each connection.
                PacketDistributor.sendToAllPlayers(new SyncFallingConversionsPayload(RecipeManager.getFallingConversions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
