/*
 * Sends the server's lightning reaction rules to the client and refreshes the lightning reaction
 * list screen when that screen is the one showing. Each rule is encoded as a JSON string behind a
 * leading int count. The handling is queued onto the client thread, where the current screen can
 * be read and changed.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.screen.LightningReactionListScreen;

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
 * S2C: Server sends lightning reaction rules to client.
 * Uses JSON serialization.
 */
public record SyncLightningReactionsPayload(List<LightningReactionRule> rules) implements CustomPacketPayload {

    public static final Type<SyncLightningReactionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_lightning_reactions"));

    public static final StreamCodec<FriendlyByteBuf, SyncLightningReactionsPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The int count is written before the strings. Decoding relies on that
                        // order to know how many strings to read.
                        buf.writeInt(p.rules.size());
                        // The wire form of a rule is just its JSON text. The rule's own toJson and
                        // fromJson must stay in step for a round trip to reproduce the rule.
                        for (LightningReactionRule r : p.rules) buf.writeUtf(r.toJson());
                    },
                    buf -> {
                        int size = buf.readInt();
                        List<LightningReactionRule> list = new ArrayList<>(size);
                        // The list is filled in sending order, so the client sees the rules in the
                        // order the server held them.
                        for (int i = 0; i < size; i++) list.add(LightningReactionRule.fromJson(buf.readUtf()));
                        return new SyncLightningReactionsPayload(list);
                    });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncLightningReactionsPayload> HANDLER =
            (msg, ctx) -> handle(msg, ctx);

    private static void handle(SyncLightningReactionsPayload msg, IPayloadContext ctx) {
        // enqueueWork runs the lambda on the main client thread, because
        // Minecraft.getInstance().screen is only read and changed there.
        ctx.enqueueWork(() -> {
            Screen screen = Minecraft.getInstance().screen;
            // The pattern match both checks the type and binds ls. When any other screen is
            // showing, the payload has no effect.
            if (screen instanceof LightningReactionListScreen ls) {
                ls.updateRules(msg.rules);
            }
        });
    }
}
