/*
 * Exercises the server side of the editor payloads for all seven rule kinds through one table,
 * KINDS. Each Kind pairs a rule kind's add, remove and sync request payloads with its
 * RecipeManager list, its JSON file name under the config folder and its list screen. Every
 * payload is sent from the client and the queued work is run at once, so the server's list and
 * file can be read right after. The tests check that a player at op level 1 changes nothing and
 * gets no rules back, that out-of-range remove indexes change nothing, and that each add payload's
 * stream codec carries its rule unchanged.
 */
package com.calledex.visual_recipe_edit_world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.FallingConversionRule;
import com.calledex.visual_recipe_edit_world.data.FireConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidConversionRule;
import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.data.LightningReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.data.RightClickBlockRule;
import com.calledex.visual_recipe_edit_world.network.*;
import com.calledex.visual_recipe_edit_world.screen.*;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The server side of the editor: who may change the rules, bad indexes, and the rules on the wire. */
class EditorPayloadTest {
    /**
     * One sample rule per kind, shared by all tests; each sets a value that the codec test reads
     * back through a getter after the round trip.
     */
    private static final FluidInteractionRule FLUID_INTERACTION = new FluidInteractionRule(Fluids.WATER, true, Blocks.DIRT, Blocks.GLASS);
    private static final ExplosionReactionRule EXPLOSION = new ExplosionReactionRule(Blocks.SAND, Blocks.GLASS);
    private static final LightningReactionRule LIGHTNING = new LightningReactionRule(Items.DIRT, Items.STICK, 5);
    private static final FireConversionRule FIRE = new FireConversionRule(Items.OAK_PLANKS, Items.STICK, 0.75f);
    /**
     * Two ingredients in a set order, so reading index 1 after decoding shows that the order was
     * kept.
     */
    private static final FluidConversionRule FLUID_CONVERSION = new FluidConversionRule(Fluids.LAVA, Items.SAND, Items.DIAMOND,
            List.of(new FluidConversionRule.IngredientEntry(Items.SUGAR, 3), new FluidConversionRule.IngredientEntry(Items.STICK, 1)));
    private static final FallingConversionRule FALLING = new FallingConversionRule(Blocks.ANVIL, 4, Blocks.STONE, Items.DIRT, Items.TNT,
            List.of(new FallingConversionRule.IngredientEntry(Items.SUGAR, 2)));
    private static final RightClickBlockRule RIGHT_CLICK = new RightClickBlockRule(Blocks.STONE, Items.STICK, false, Items.DIAMOND, 7);

    /** One rule kind: its add payload, remove and sync request payloads, its server list, file and list screen. */
    private record Kind(CustomPacketPayload add, IntFunction<CustomPacketPayload> remove, CustomPacketPayload request,
                        Supplier<List<?>> rules, String file, Supplier<Screen> list) {}

    /**
     * Removes are kept as IntFunctions so each test can choose the index it sends; the loops
     * expect every kind to start with an empty list after TestHost.reset.
     */
    private static final List<Kind> KINDS = List.of(
            new Kind(new AddRulePayload(FLUID_INTERACTION), RemoveRulePayload::new, new RequestSyncPayload(),
                    RecipeManager::getFluidInteractions, "fluid_interactions", FluidInteractionListScreen::new),
            new Kind(new AddExplosionReactionPayload(EXPLOSION), RemoveExplosionReactionPayload::new, new RequestExplosionReactionsSyncPayload(),
                    RecipeManager::getExplosionReactions, "explosion_reactions", ExplosionReactionListScreen::new),
            new Kind(new AddLightningReactionPayload(LIGHTNING), RemoveLightningReactionPayload::new, new RequestLightningReactionsSyncPayload(),
                    RecipeManager::getLightningReactions, "lightning_reactions", LightningReactionListScreen::new),
            new Kind(new AddFireConversionPayload(FIRE), RemoveFireConversionPayload::new, new RequestFireConversionsSyncPayload(),
                    RecipeManager::getFireConversions, "fire_conversions", FireConversionListScreen::new),
            new Kind(new AddFluidConversionPayload(FLUID_CONVERSION), RemoveFluidConversionPayload::new, new RequestFluidConversionsSyncPayload(),
                    RecipeManager::getFluidConversions, "fluid_conversions", FluidConversionListScreen::new),
            new Kind(new AddFallingConversionPayload(FALLING), RemoveFallingConversionPayload::new, new RequestFallingConversionsSyncPayload(),
                    RecipeManager::getFallingConversions, "falling_conversions", FallingConversionListScreen::new),
            new Kind(new AddRightClickBlockPayload(RIGHT_CLICK), RemoveRightClickBlockPayload::new, new RequestRightClickBlockSyncPayload(),
                    RecipeManager::getRightClickBlocks, "right_click_blocks", RightClickBlockListScreen::new));

    /** Sends from the client as the one player, then runs the work both sides queued. */
    private static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
        // Sending only queues the handling; without running the queue, the asserts that follow
        // would still see the state from before the payload.
        Console.runQueuedWork();
    }

    private static String file(Kind kind) throws IOException {
        // Files.readString throws when the file is missing, so a kind's file is only read after an
        // add has saved it.
        return Files.readString(TestHost.CONFIG.resolve(kind.file + ".json"));
    }

    /** Opens the kind's list screen, which asks the server for its rules; true when a rule came back. */
    private static boolean listShowsARule(Kind kind) {
        // Setting the screen sends its sync request, and the queued work then runs both the
        // server's handling and the client's handling of any reply.
        Minecraft.getInstance().setScreen(kind.list.get());
        Console.runQueuedWork();
        // The screen dump shows an X button beside each listed rule, so finding one means the list
        // received at least one rule.
        return TestHost.run("screen").contains("button \"X\"");
    }

    @Test
    void belowLevelTwoAddRemoveAndSyncRequestsChangeNothing() throws IOException {
        TestHost.reset();
        // At the level TestHost.reset leaves, these adds go through, giving each kind exactly one
        // rule and a saved file before the level drops to 1.
        for (Kind kind : KINDS) send(kind.add);
        TestHost.run("op 1");
        for (Kind kind : KINDS) {
            // The snapshot is taken after the drop, so any write by the add or remove that follows
            // would change it.
            String saved = file(kind);
            send(kind.add);
            send(kind.remove.apply(0));
            // Still one: the add did not append, and the remove of index 0, a valid index, did not
            // delete.
            assertEquals(1, kind.rules.get().size(), kind.file);
            assertEquals(saved, file(kind), kind.file);
            // With no sync reply at level 1, the list opens empty.
            assertFalse(listShowsARule(kind), kind.file);
        }
        TestHost.run("op 2");
        // Back at level 2 the same screens show the rule, so the false results above came from the
        // level and not from an empty list.
        for (Kind kind : KINDS) assertTrue(listShowsARule(kind), kind.file);
    }

    @Test
    void removingAnIndexOutsideTheListChangesNothing() throws IOException {
        TestHost.reset();
        for (Kind kind : KINDS) {
            send(kind.add);
            String saved = file(kind);
            // -1 and 1 lie on either side of 0, the only valid index of a one-rule list.
            send(kind.remove.apply(-1));
            send(kind.remove.apply(1));
            assertEquals(1, kind.rules.get().size(), kind.file);
            assertEquals(saved, file(kind), kind.file);
            // The server still answers the sync request after the rejected removes.
            assertTrue(listShowsARule(kind), kind.file);
        }
    }

    private static <T extends CustomPacketPayload> T overTheWire(StreamCodec<FriendlyByteBuf, T> codec, T payload) {
        // Encoding and decoding share one growable buffer whose reader index starts at 0, so
        // decode reads exactly what encode wrote.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    @Test
    void eachRuleKindSurvivesItsPayloadCodec() {
        FluidInteractionRule fluidInteraction = overTheWire(AddRulePayload.STREAM_CODEC, new AddRulePayload(FLUID_INTERACTION)).rule();
        // Equal toJson output covers every saved field; the getter check that follows reads one
        // field on the decoded rule object itself.
        assertEquals(FLUID_INTERACTION.toJson(), fluidInteraction.toJson());
        assertEquals(Blocks.DIRT, fluidInteraction.getTargetBlock());
        ExplosionReactionRule explosion = overTheWire(AddExplosionReactionPayload.STREAM_CODEC, new AddExplosionReactionPayload(EXPLOSION)).rule();
        assertEquals(EXPLOSION.toJson(), explosion.toJson());
        assertEquals(Blocks.GLASS, explosion.getTargetBlock());
        LightningReactionRule lightning = overTheWire(AddLightningReactionPayload.STREAM_CODEC, new AddLightningReactionPayload(LIGHTNING)).rule();
        assertEquals(LIGHTNING.toJson(), lightning.toJson());
        assertEquals(5, lightning.getRadius());
        FireConversionRule fire = overTheWire(AddFireConversionPayload.STREAM_CODEC, new AddFireConversionPayload(FIRE)).rule();
        assertEquals(FIRE.toJson(), fire.toJson());
        assertEquals(Items.STICK, fire.getTarget());
        FluidConversionRule fluidConversion = overTheWire(AddFluidConversionPayload.STREAM_CODEC, new AddFluidConversionPayload(FLUID_CONVERSION)).rule();
        assertEquals(FLUID_CONVERSION.toJson(), fluidConversion.toJson());
        assertEquals(Items.STICK, fluidConversion.getIngredients().get(1).getItem());
        FallingConversionRule falling = overTheWire(AddFallingConversionPayload.STREAM_CODEC, new AddFallingConversionPayload(FALLING)).rule();
        assertEquals(FALLING.toJson(), falling.toJson());
        assertEquals(2, falling.getIngredients().get(0).getCount());
        RightClickBlockRule rightClick = overTheWire(AddRightClickBlockPayload.STREAM_CODEC, new AddRightClickBlockPayload(RIGHT_CLICK)).rule();
        assertEquals(RIGHT_CLICK.toJson(), rightClick.toJson());
        assertEquals(7, rightClick.getResultCount());
    }
}
