// Stand-in for the mod loader: the shared type of a fluid's source and flowing forms.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

public class FluidType {
    private final String name;

    public FluidType(String name) {
        this.name = name;
    }

    public Component getDescription() { return Component.literal(name); }
}
