/*
 * Brings one fluid interaction rule to the server encoded as JSON. When the sender has permission
 * level 2 or more, the server adds the rule through RecipeManager, then sends all players the
 * whole fluid interaction list and a JEI refresh.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddRulePayload(FluidInteractionRule rule) implements CustomPacketPayload {

    public static final Type<AddRulePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_rule"));

    /**
     * The rule crosses the network as its JSON text, so FluidInteractionRule.fromJson must parse
     * exactly what toJson emits.
     */
    public static final StreamCodec<FriendlyByteBuf, AddRulePayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddRulePayload(
                FluidInteractionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddRulePayload> HANDLER = AddRulePayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddRulePayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Packets from players below permission level 2 are silently dropped.
        if (player != null && player.hasPermissions(2)) {
            // Runs on the main server thread instead of the network thread that decoded the
            // packet.
            ctx.enqueueWork(() -> {
                RecipeManager.addFluidInteraction(msg.rule);
                PacketDistributor.sendToAllPlayers(new SyncRulesPayload(RecipeManager.getFluidInteractions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
