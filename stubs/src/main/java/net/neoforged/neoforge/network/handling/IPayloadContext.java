// Stand-in for the mod loader: the side a payload arrived on, and the player of its connection.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Queues the task for this side's main loop; it never runs inline. */
    void enqueueWork(Runnable task);

    Player player();
}
