/*
 * Transfers the server's fire conversion rules to a client in answer to
 * RequestFireConversionsSyncPayload. The codec sends an int count followed by one JSON string per
 * rule, produced by toJson and parsed by fromJson. The client handler forwards the decoded list to
 * FireConversionListScreen when it is the current screen. No other screen receives the rules, and
 * they are not stored.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.screen.FireConversionListScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record SyncFireConversionsPayload(List<FireConversionRule> rules) implements CustomPacketPayload {
    public static final Type<SyncFireConversionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_fire_convs")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncFireConversionsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The count precedes the strings so the decoder knows how many to read. For
                // example, 4 rules are written as the int 4 and then four UTF strings, in list
                // order.
                buf.writeInt(payload.rules.size());
                for (FireConversionRule rule : payload.rules) buf.writeUtf(rule.toJson());
            },
            buf -> {
                int size = buf.readInt();
                // The list is sized from the count written by the encoder above.
                List<FireConversionRule> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(FireConversionRule.fromJson(buf.readUtf()));
                return new SyncFireConversionsPayload(list);
            }
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncFireConversionsPayload> HANDLER = (payload, context) -> handle(payload, context);

    private static void handle(SyncFireConversionsPayload msg, IPayloadContext ctx) {
        // The current screen is read on the client main thread.
        ctx.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // The update applies only while FireConversionListScreen is open; otherwise the
            // received rules go unused.
            if (currentScreen instanceof FireConversionListScreen screen) {
                screen.updateRules(msg.rules());
            }
        });
    }
}
