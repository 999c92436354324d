/*
 * Ships one lightning reaction rule to the server as a JSON string. For a sender with permission
 * level 2 or higher, the server registers the rule in RecipeManager, then broadcasts the full
 * lightning reaction list and a JEI refresh to every player.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record AddLightningReactionPayload(LightningReactionRule rule) implements CustomPacketPayload {

    public static final Type<AddLightningReactionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_lightning_reaction"));

    /**
     * The codec is a JSON round trip through one UTF string, relying on
     * LightningReactionRule.fromJson to read what toJson writes.
     */
    public static final StreamCodec<FriendlyByteBuf, AddLightningReactionPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddLightningReactionPayload(
                LightningReactionRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddLightningReactionPayload> HANDLER = AddLightningReactionPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddLightningReactionPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Senders under permission level 2 are ignored and receive no reply.
        if (player != null && player.hasPermissions(2)) {
            // Queued onto the main server thread, where the rule list is changed and the
            // broadcasts are sent.
            ctx.enqueueWork(() -> {
                RecipeManager.addLightningReaction(msg.rule);
                PacketDistributor.sendToAllPlayers(new SyncLightningReactionsPayload(RecipeManager.getLightningReactions()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
