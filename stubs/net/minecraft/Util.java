// Stand-in for the game's Util: its background executor.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

public final class Util {
    private Util() {
    }

    /**
     * The game's own worker pool in the real Util; here the common pool.
     */
    public static ExecutorService backgroundExecutor() {
        return ForkJoinPool.commonPool();
    }
}
