// Stand-in for the mod loader: the table of what a fluid turns into when it touches a neighbour.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();

    public static synchronized void addInteraction(FluidType source, InteractionInformation interaction) {
        INTERACTIONS.computeIfAbsent(source, s -> new ArrayList<>()).add(interaction);
    }

    /**
     * Checks the interactions of the fluid at pos against each neighbour and replaces the fluid
     * with the first match's result. True when it reacted.
     */
    public static boolean canInteract(Level level, BlockPos pos) {
        FluidState state = level.getFluidState(pos);
        if (state.isEmpty()) return false;
        for (InteractionInformation interaction : INTERACTIONS.getOrDefault(state.getFluidType(), List.of())) {
            for (BlockPos neighbour : pos.neighbours()) {
                if (interaction.predicate().test(level, pos, neighbour, state)) {
                    level.setBlock(pos, interaction.result().apply(state), 3);
                    return true;
                }
            }
        }
        return false;
    }

    @FunctionalInterface
    public interface HasFluidInteraction {
        boolean test(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    public record InteractionInformation(HasFluidInteraction predicate, Function<FluidState, BlockState> result) {
        /** Reacts when the neighbour holds a fluid of the given type. */
        public InteractionInformation(FluidType type, Function<FluidState, BlockState> result) {
            this((level, currentPos, relativePos, currentState) -> level.getFluidState(relativePos).getFluidType() == type, result);
        }

        public InteractionInformation(HasFluidInteraction predicate, BlockState result) {
            this(predicate, state -> result);
        }
    }
}
