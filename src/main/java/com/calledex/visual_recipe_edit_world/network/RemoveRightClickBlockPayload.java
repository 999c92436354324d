/*
 * Lets a client with permission remove one right-click block conversion by its list index. The
 * handler ignores players below permission level 2. It then deletes the entry on the server thread
 * and broadcasts to all players, in this order, the full updated list as
 * SyncRightClickBlocksPayload and a RefreshJEIPayload.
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

public record RemoveRightClickBlockPayload(int index) implements CustomPacketPayload {

    public static final Type<RemoveRightClickBlockPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "remove_right_click_block"));
    /**
     * The index goes on the wire as a four-byte int, and this codec applies no bounds to it.
     */
    public static final StreamCodec<FriendlyByteBuf, RemoveRightClickBlockPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeInt(p.index), buf -> new RemoveRightClickBlockPayload(buf.readInt()));
    public static final IPayloadHandler<RemoveRightClickBlockPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RemoveRightClickBlockPayload msg, IPayloadContext ctx) {
        ServerPlayer player = (ServerPlayer) ctx.player();
        if (player == null || !player.hasPermissions(2)) return;
        ctx.enqueueWork(() -> {
            RecipeManager.removeRightClickBlock(msg.index);
            // The whole list is sent again rather than just the removed entry, so receivers get
            // the complete state after this change instead of a delta.
            PacketDistributor.sendToAllPlayers(new SyncRightClickBlocksPayload(RecipeManager.getRightClickBlocks()));
            PacketDistributor.sendToAllPlayers(new RefreshJEIPayload());
        });
    }
}
