// Stand-in for NeoForge's IPayloadContext: the receiving side of a payload and its main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The server's player who sent the payload, or on the client the local player. */
    Player player();
}
