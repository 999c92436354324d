/*
 * Carries one explosion reaction rule to the server encoded as a JSON string. On receipt from a
 * player with permission level 2 or higher, the server stores the rule in RecipeManager and then
 * sends every player the full explosion reaction list followed by a JEI refresh.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddExplosionReactionPayload(ExplosionReactionRule rule) implements CustomPacketPayload {

    public static final Type<AddExplosionReactionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_explosion_reaction"));

    /**
     * The rule travels as one UTF string, so decoding depends on ExplosionReactionRule.fromJson
     * reading exactly what toJson writes.
     */
    public static final StreamCodec<FriendlyByteBuf, AddExplosionReactionPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddExplosionReactionPayload(
                ExplosionReactionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddExplosionReactionPayload> HANDLER = AddExplosionReactionPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddExplosionReactionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Packets from senders below permission level 2 are dropped without any reply.
        if (player != null && player.hasPermissions(2)) {
            // Runs the change on the main server thread rather than the network thread that
            // decoded the packet.
            ctx.enqueueWork(() -> {
                RecipeManager.addExplosionReaction(msg.rule);
                PacketDistributor.sendToAllPlayers(new SyncExplosionReactionsPayload(RecipeManager.getExplosionReactions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
