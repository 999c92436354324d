/*
 * An empty server-to-client signal that makes the receiving client open the recipe type selection
 * screen.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.screen.TypeSelectionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * 服务端 → 客户端：打开配方类型选择界面。
 */
public record OpenEditorPayload() implements CustomPacketPayload {

    public static final Type<OpenEditorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "open_editor"));

    /**
     * A unit codec writes zero bytes and decodes every packet to this same instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenEditorPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenEditorPayload());

    public static final IPayloadHandler<OpenEditorPayload> HANDLER =
            (payload, context) -> handle(payload, context);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void handle(OpenEditorPayload msg, IPayloadContext ctx) {
        // setScreen is deferred with enqueueWork because the handler may be invoked off the client
        // main thread, where screen changes are not allowed.
        ctx.enqueueWork(() -> Minecraft.getInstance().setScreen(new TypeSelectionScreen()));
    }
}
