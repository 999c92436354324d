/*
 * Delivers one fluid conversion rule to the server packed as JSON. If the sender has permission
 * level 2 or more, the server appends the rule via RecipeManager and sends all players the entire
 * fluid conversion list, then a JEI refresh packet.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddFluidConversionPayload(FluidConversionRule rule) implements CustomPacketPayload {

    public static final Type<AddFluidConversionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_fluid_conv"));

    /**
     * writeUtf stores the JSON from toJson and readUtf feeds it to FluidConversionRule.fromJson,
     * so the two methods must stay in step.
     */
    public static final StreamCodec<FriendlyByteBuf, AddFluidConversionPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddFluidConversionPayload(
                FluidConversionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddFluidConversionPayload> HANDLER = AddFluidConversionPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddFluidConversionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Without a player or permission level 2 the packet has no effect.
        if (player != null && player.hasPermissions(2)) {
            ctx.enqueueWork(() -> {
                RecipeManager.addFluidConversion(msg.rule);
                // Clients get the complete list rather than the single added rule, sent ahead of
                // the refresh packet.
                PacketDistributor.sendToAllPlayers(new SyncFluidConversionsPayload(RecipeManager.getFluidConversions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
