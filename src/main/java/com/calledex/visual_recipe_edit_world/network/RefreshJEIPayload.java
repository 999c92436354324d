/*
 * An empty server-to-client notice that makes each receiving client refresh its JEI recipes. The
 * Remove*Payload handlers broadcast it to all players right after the matching sync payload.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.compat.jei.JEIPlugin;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * 服务端 → 客户端：通知 JEI 刷新全部配方。
 *
 * <p>客户端处理器在主线程调用 {@link JEIPlugin#refreshAllRecipes()}。</p>
 */
public record RefreshJEIPayload() implements CustomPacketPayload {

    public static final Type<RefreshJEIPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "refresh_jei"));

    /**
     * As with OpenEditorPayload, the body is zero bytes, so the arrival of the packet is the whole
     * message.
     */
    public static final StreamCodec<FriendlyByteBuf, RefreshJEIPayload> STREAM_CODEC =
            StreamCodec.unit(new RefreshJEIPayload());

    /**
     * HANDLER only forwards to handle, the same lambda shape every payload in this package uses
     * for registration in ModMessages.
     */
    public static final IPayloadHandler<RefreshJEIPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(RefreshJEIPayload msg, IPayloadContext ctx) {
        // 必须在主渲染线程执行 JEI runtime 操作
        ctx.enqueueWork(JEIPlugin::refreshAllRecipes);
    }
}
