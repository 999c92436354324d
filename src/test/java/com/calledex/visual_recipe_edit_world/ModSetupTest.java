/*
 * Checks that common setup registered the payloads and that ExplosionHandler hears the game bus:
 * posting a Detonate event with sand in the affected list and a sand-to-glass rule turns the block
 * into glass and takes it out of the list.
 */
package com.calledex.visual_recipe_edit_world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calledex.visual_recipe_edit_world.data.ExplosionReactionRule;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.network.OpenEditorPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModSetupTest {

    @Test
    void commonSetupRegistersThePayloadsAndTheHandlersHearTheGameBus() {
        TestHost.reset();
        // 21 is the seven rule kinds times their add, remove and sync request payloads.
        assertEquals(21, PayloadRegistrar.TO_SERVER.size());
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(OpenEditorPayload.TYPE.id()));

        RecipeManager.addExplosionReaction(new ExplosionReactionRule(Blocks.SAND, Blocks.GLASS));
        BlockPos pos = new BlockPos(5000, 64, 0);
        // Flag 3 is Block.UPDATE_ALL.
        TestHost.level().setBlock(pos, Blocks.SAND.defaultBlockState(), 3);
        // The list is a mutable copy, since the handler removes converted positions through the
        // list's iterator and List.of would refuse that.
        List<BlockPos> affected = new ArrayList<>(List.of(pos));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(TestHost.level(), affected, new ArrayList<>()));

        assertTrue(TestHost.level().getBlockState(pos).is(Blocks.GLASS));
        assertTrue(affected.isEmpty());
    }
}
