/*
 * Carries the server's full list of fluid conversion rules to the client and, once it arrives,
 * passes the list to the fluid conversion list screen if that screen is showing. The codec writes
 * a count and then one JSON string per rule. The handler defers the screen update to the client's
 * main thread.
 */
package com.calledex.visual_recipe_edit_world.network;

import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.screen.FluidConversionListScreen;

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
 * S2C: Server sends fluid conversion rules to client.
 */
public record SyncFluidConversionsPayload(List<FluidConversionRule> rules) implements CustomPacketPayload {

    public static final Type<SyncFluidConversionsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_world", "sync_fluid_convs"));

    public static final StreamCodec<FriendlyByteBuf, SyncFluidConversionsPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The count goes first so the reader knows how many strings follow. This
                        // write order must match the reading lambda exactly.
                        buf.writeInt(p.rules.size());
                        // Each rule travels as its toJson text. writeUtf and readUtf apply their
                        // default maximum string length to each rule's JSON separately.
                        for (FluidConversionRule r : p.rules) buf.writeUtf(r.toJson());
                    },
                    buf -> {
                        int size = buf.readInt();
                        List<FluidConversionRule> list = new ArrayList<>(size);
                        // A count of 0 yields an empty list. fromJson runs once per string, in the
                        // order the strings were written.
                        for (int i = 0; i < size; i++) list.add(FluidConversionRule.fromJson(buf.readUtf()));
                        return new SyncFluidConversionsPayload(list);
                    });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static final IPayloadHandler<SyncFluidConversionsPayload> HANDLER =
            (msg, ctx) -> handle(msg, ctx);

    private static void handle(SyncFluidConversionsPayload msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Screen screen = Minecraft.getInstance().screen;
            // If any other screen is open, or none is, the received rules are dropped and nothing
            // keeps them for later.
            if (screen instanceof FluidConversionListScreen fs) {
                fs.updateRules(msg.rules);
            }
        });
    }
}
