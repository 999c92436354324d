/*
 * Ships one right-click block rule from the client to the server as a JSON string. A sender with
 * permission level 2 or above has the rule added in RecipeManager, and every player then receives
 * the full right-click rule list followed by a JEI refresh packet.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * 客户端发送到服务端的添加右键方块规则数据包。
 */
public record AddRightClickBlockPayload(RightClickBlockRule rule) implements CustomPacketPayload {

    public static final Type<AddRightClickBlockPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "add_right_click_block"));

    /**
     * Serialisation is a single UTF string holding the rule's JSON, decoded back with
     * RightClickBlockRule.fromJson.
     */
    public static final StreamCodec<FriendlyByteBuf, AddRightClickBlockPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.rule.toJson()),
            buf -> new AddRightClickBlockPayload(
                RightClickBlockRule.fromJson(buf.readUtf())
            )
        );

    public static final IPayloadHandler<AddRightClickBlockPayload> HANDLER = AddRightClickBlockPayload::handle;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(AddRightClickBlockPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        // Nothing is stored unless the sender exists and holds permission level 2.
        if (player != null && player.hasPermissions(2)) {
            ctx.enqueueWork(() -> {
                RecipeManager.addRightClickBlock(msg.rule);
                // The full rule list is broadcast, not just the new entry, and it is sent before
                // the refresh packet.
                PacketDistributor.sendToAllPlayers(new SyncRightClickBlocksPayload(RecipeManager.getRightClickBlocks()));
                PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
            });
        }
    }
}
