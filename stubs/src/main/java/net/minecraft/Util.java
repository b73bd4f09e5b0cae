// Stand-in for Minecraft's Util: the game's background worker threads.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shares one fixed daemon thread pool, sized one below the processor count but never under one.
 */
public final class Util {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1), task -> {
                Thread thread = new Thread(task, "Worker-Main");
                thread.setDaemon(true);
                return thread;
            });

    private Util() {
    }

    public static ExecutorService backgroundExecutor() { return BACKGROUND; }
}
