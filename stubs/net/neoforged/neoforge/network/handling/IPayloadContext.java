// Stand-in for NeoForge's IPayloadContext: runs work on the receiver's main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);
}
