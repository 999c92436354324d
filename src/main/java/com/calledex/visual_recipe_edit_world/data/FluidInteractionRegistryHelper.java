/*
 * Rebuilds NeoForge's fluid interaction registry from a list of FluidInteractionRule objects.
 * applyRulesToRegistry first empties the registry's internal map by reflection and then re-adds
 * the lava–water and basalt interactions. It then registers two interactions for each fluid-fluid
 * rule and one for every other rule. Because the map is cleared, interactions registered anywhere
 * before this call are removed too, and a repeated call starts from scratch instead of stacking
 * duplicates. Each rule's fluids and blocks are read once at registration and captured in the
 * lambdas.
 */
package com.calledex.visual_recipe_edit_world.data;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidInteractionRegistry;
import net.neoforged.neoforge.fluids.FluidType;

public class FluidInteractionRegistryHelper {

    public static void applyRulesToRegistry(List<FluidInteractionRule> rules) {
        // Clearing must come before the additions below, or each call would append to what is
        // already there. The next registration restores lava meeting water, where a lava source
        // becomes obsidian and flowing lava becomes cobblestone.
        clearInteractions();

        // 保留原版岩浆+水→黑曜石/圆石
        FluidInteractionRegistry.addInteraction(
                NeoForgeMod.LAVA_TYPE.value(),
                new FluidInteractionRegistry.InteractionInformation(
                        NeoForgeMod.WATER_TYPE.value(),
                        state -> state.isSource()
                                ? Blocks.OBSIDIAN.defaultBlockState()
                                : Blocks.COBBLESTONE.defaultBlockState()
                )
        );

        // 保留原版灵魂土+蓝冰下岩浆→玄武岩
        FluidInteractionRegistry.addInteraction(
                NeoForgeMod.LAVA_TYPE.value(),
                new FluidInteractionRegistry.InteractionInformation(
                        (level, currentPos, relativePos, currentState) -> {
                            // Here the lava is at currentPos. Basalt forms when the block under
                            // the lava is soul soil and the neighbour being checked is blue ice.
                            return level.getBlockState(currentPos.below()).is(Blocks.SOUL_SOIL)
                                    && level.getBlockState(relativePos).is(Blocks.BLUE_ICE);
                        },
                        Blocks.BASALT.defaultBlockState()
                )
        );

        // Any rule whose type is not FLUID_FLUID is registered as a fluid-block rule, including
        // one read with no type.
        for (FluidInteractionRule rule : rules) {
            if (rule.getType() == FluidInteractionRule.ReactionType.FLUID_FLUID) {
                registerFluidFluid(rule);
            } else {
                registerFluidBlock(rule);
            }
        }
    }

    /**
     * Registers the reaction under both fluid types, so it fires whichever of the two fluids does
     * the neighbour check. Each side tests its own source flag and the other fluid's. The result
     * block's default state is produced whether the fluids are sources or flowing.
     */
    private static void registerFluidFluid(FluidInteractionRule rule) {
        FluidType typeA = rule.getFluidA().getFluidType();
        FluidType typeB = rule.getFluidB().getFluidType();
        Block result = rule.getResultBlock();
        boolean sourceA = rule.isFluidAIsSource();
        boolean sourceB = rule.isFluidBIsSource();

        // A注册：当前流体=A(src?), 邻居流体=B(src?)
        FluidInteractionRegistry.addInteraction(
                typeA,
                new FluidInteractionRegistry.InteractionInformation(
                        (level, currentPos, relativePos, currentState) -> {
                            // Example: with sourceA true and sourceB false, this side fires only
                            // when the A fluid here is a source and the neighbouring B fluid is
                            // flowing. The B-side registration below mirrors this.
                            boolean currentOk = sourceA ? currentState.isSource() : !currentState.isSource();
                            FluidState otherState = level.getFluidState(relativePos);
                            boolean otherOk = sourceB ? otherState.isSource() : !otherState.isSource();
                            // The type test is what excludes non-fluid neighbours. An empty fluid
                            // state is never a source, so with sourceB false, otherOk alone would
                            // pass for air.
                            return currentOk && otherOk && otherState.getFluidType() == typeB;
                        },
                        state -> result.defaultBlockState()
                )
        );

        // B注册：当前流体=B(src?), 邻居流体=A(src?)
        FluidInteractionRegistry.addInteraction(
                typeB,
                new FluidInteractionRegistry.InteractionInformation(
                        (level, currentPos, relativePos, currentState) -> {
                            boolean currentOk = sourceB ? currentState.isSource() : !currentState.isSource();
                            FluidState otherState = level.getFluidState(relativePos);
                            boolean otherOk = sourceA ? otherState.isSource() : !otherState.isSource();
                            return currentOk && otherOk && otherState.getFluidType() == typeA;
                        },
                        state -> result.defaultBlockState()
                )
        );
    }

    /**
     * Registers a single interaction under fluid A only. It fires when fluid A matches its source
     * flag and the neighbour at relativePos is the target block, and it then yields the result
     * block's default state.
     */
    private static void registerFluidBlock(FluidInteractionRule rule) {
        FluidType typeA = rule.getFluidA().getFluidType();
        boolean sourceA = rule.isFluidAIsSource();
        Block targetBlock = rule.getTargetBlock();
        Block resultBlock = rule.getResultBlock();

        FluidInteractionRegistry.addInteraction(
                typeA,
                new FluidInteractionRegistry.InteractionInformation(
                        (level, currentPos, relativePos, currentState) -> {
                            boolean currentOk = sourceA ? currentState.isSource() : !currentState.isSource();
                            return currentOk && level.getBlockState(relativePos).is(targetBlock);
                        },
                        state -> resultBlock.defaultBlockState()
                )
        );
    }

    @SuppressWarnings("unchecked")
    private static void clearInteractions() {
        try {
            // Reads FluidInteractionRegistry's static INTERACTIONS map, keyed by fluid type, and
            // empties it in place. If no field of that name exists, the NoSuchFieldException is
            // rethrown as a RuntimeException.
            Field field = FluidInteractionRegistry.class.getDeclaredField("INTERACTIONS");
            field.setAccessible(true);
            Map<FluidType, List<FluidInteractionRegistry.InteractionInformation>> map =
                    (Map<FluidType, List<FluidInteractionRegistry.InteractionInformation>>) field.get(null);
            map.clear();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("Failed to clear fluid interactions", e);
        }
    }
}
