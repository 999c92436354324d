/*
 * Carries the full explosion reaction rule list from server to client, sent in reply to
 * RequestExplosionReactionsSyncPayload. Each rule travels as the JSON string from its toJson,
 * preceded by an int count, and is rebuilt with fromJson on arrival. On the client the handler
 * hands the list to the open ExplosionReactionListScreen. If another screen or none is showing,
 * the rules are dropped and nothing keeps them.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.screen.ExplosionReactionListScreen;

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

public record SyncExplosionReactionsPayload(List<ExplosionReactionRule> rules) implements CustomPacketPayload {
    public static final Type<SyncExplosionReactionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_explosion_reactions")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncExplosionReactionsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // Wire layout: the count first, then one UTF string per rule in list order. A list
                // of 3 rules becomes the int 3 followed by three strings, and the decoder loops
                // exactly 3 times to read them back.
                buf.writeInt(payload.rules.size());
                for (ExplosionReactionRule rule : payload.rules) buf.writeUtf(rule.toJson());
            },
            buf -> {
                int size = buf.readInt();
                // The list capacity is set from the count read off the buffer.
                List<ExplosionReactionRule> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(ExplosionReactionRule.fromJson(buf.readUtf()));
                return new SyncExplosionReactionsPayload(list);
            }
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncExplosionReactionsPayload> HANDLER = (payload, context) -> handle(payload, context);

    private static void handle(SyncExplosionReactionsPayload msg, IPayloadContext ctx) {
        // The current screen is read on the client main thread.
        ctx.enqueueWork(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // The pattern match both tests and casts the screen, so a closed or different screen
            // makes this a no-op.
            if (currentScreen instanceof ExplosionReactionListScreen screen) {
                screen.updateRules(msg.rules());
            }
        });
    }
}
