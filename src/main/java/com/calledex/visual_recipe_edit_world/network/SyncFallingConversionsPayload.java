/*
 * Delivers the server's falling conversion rules to a client, as the reply to
 * RequestFallingConversionsSyncPayload. Each rule is written as its toJson string after an int
 * holding the rule count. The decoder reads that count and parses the same number of strings with
 * fromJson. The client handler passes the rebuilt list to FallingConversionListScreen only while
 * that screen is open; otherwise the data is discarded.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.screen.FallingConversionListScreen;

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

public record SyncFallingConversionsPayload(List<FallingConversionRule> rules) implements CustomPacketPayload {
    public static final Type<SyncFallingConversionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_falling_convs")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncFallingConversionsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // The encoder writes the size first and then each rule in order. The decoder
                // follows the same order, so 2 rules travel as the int 2 followed by two strings.
                buf.writeInt(payload.rules.size());
                for (FallingConversionRule rule : payload.rules) buf.writeUtf(rule.toJson());
            },
            buf -> {
                int size = buf.readInt();
                // Capacity comes from the decoded count, so the list holds exactly that many rules
                // after the loop.
                List<FallingConversionRule> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(FallingConversionRule.fromJson(buf.readUtf()));
                return new SyncFallingConversionsPayload(list);
            }
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncFallingConversionsPayload> HANDLER = (payload, context) -> handle(payload, context);

    private static void handle(SyncFallingConversionsPayload msg, IPayloadContext ctx) {
        // The screen is checked on the client main thread.
        ctx.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // The update happens only if the open screen is a FallingConversionListScreen; any
            // other screen, or none, leaves the rules unused.
            if (currentScreen instanceof FallingConversionListScreen screen) {
                screen.updateRules(msg.rules());
            }
        });
    }
}
