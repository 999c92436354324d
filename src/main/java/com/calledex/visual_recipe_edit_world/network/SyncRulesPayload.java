/*
 * Syncs the complete list of fluid interaction rules from server to client and, on receipt,
 * refreshes the fluid interaction list screen if it is open. The stream codec frames the list as
 * an int count followed by one JSON string per rule. The handler passes the decoded list to the
 * screen on the client's main thread.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.screen.FluidInteractionListScreen;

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

/**
 * Server -> Client: sync the full rule list to the client.
 */
public record SyncRulesPayload(List<FluidInteractionRule> rules) implements CustomPacketPayload {

    /**
     * The namespaced id identifies this payload type on the wire. The two sides must use the same
     * id for the codec to be matched.
     */
    public static final Type<SyncRulesPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_rules"));

    public static final StreamCodec<FriendlyByteBuf, SyncRulesPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The count precedes the JSON strings. Decoding reads them back in that
                        // same order.
                        buf.writeInt(p.rules.size());
                        for (FluidInteractionRule r : p.rules) {
                            buf.writeUtf(r.toJson());
                        }
                    },
                    buf -> {
                        // The count read here decides how many strings are consumed. A count of 0
                        // produces an empty list.
                        int size = buf.readInt();
                        List<FluidInteractionRule> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            list.add(FluidInteractionRule.fromJson(buf.readUtf()));
                        }
                        return new SyncRulesPayload(list);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The handler only delegates to handle. All of the work happens inside the queued task there.
     */
    public static final IPayloadHandler<SyncRulesPayload> HANDLER =
            (msg, ctx) -> {
                handle(msg, ctx);
            };

    private static void handle(SyncRulesPayload msg, IPayloadContext ctx) {
        // Deferring to the main client thread is needed because the current screen is only safe to
        // read there.
        ctx.enqueueWork(() -> {
            // If the client is currently in the rule list screen, refresh it
            Screen screen = Minecraft.getInstance().screen;
            // The whole list replaces what the screen shows. When another screen is open, the
            // payload changes nothing.
            if (screen instanceof FluidInteractionListScreen listScreen) {
                listScreen.updateRules(msg.rules);
            }
        });
    }
}
