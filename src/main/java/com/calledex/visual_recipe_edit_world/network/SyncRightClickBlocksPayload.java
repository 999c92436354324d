/*
 * Delivers the server's right-click block rules to the client. If the right-click block list
 * screen is open, the screen receives them. Encoding is a count followed by one JSON string per
 * rule. Decoding rebuilds each rule with fromJson in the same order. The screen update waits for
 * the client's main thread.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;
import com.calledex.visual_recipe_edit_world.screen.RightClickBlockListScreen;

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
 * S2C: Server sends right-click block rules to client.
 */
public record SyncRightClickBlocksPayload(List<RightClickBlockRule> rules) implements CustomPacketPayload {

    public static final Type<SyncRightClickBlocksPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_right_click_blocks"));

    public static final StreamCodec<FriendlyByteBuf, SyncRightClickBlocksPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The size prefix lets the decoder loop exactly as many times as there are
                        // strings. Both lambdas must agree on it being an int.
                        buf.writeInt(p.rules.size());
                        // Each rule is a separate UTF string, so one oversized rule fails on its
                        // own length limit rather than the list's.
                        for (RightClickBlockRule r : p.rules) buf.writeUtf(r.toJson());
                    },
                    buf -> {
                        int size = buf.readInt();
                        List<RightClickBlockRule> list = new ArrayList<>(size);
                        // For example, a count of 3 reads three strings and gives a three-element
                        // list in the original order.
                        for (int i = 0; i < size; i++) list.add(RightClickBlockRule.fromJson(buf.readUtf()));
                        return new SyncRightClickBlocksPayload(list);
                    });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncRightClickBlocksPayload> HANDLER =
            (msg, ctx) -> handle(msg, ctx);

    private static void handle(SyncRightClickBlocksPayload msg, IPayloadContext ctx) {
        // The work is queued rather than run right away, because the network callback is not on
        // the thread that owns the screen.
        ctx.enqueueWork(() -> {
            Screen screen = Minecraft.getInstance().screen;
            // Only an open RightClickBlockListScreen receives the update. Otherwise the rules are
            // discarded.
            if (screen instanceof RightClickBlockListScreen rs) {
                rs.updateRules(msg.rules);
            }
        });
    }
}
