// Stand-in for the Spigot API's BukkitScheduler: sync tasks run on the one server thread after their ticks
// (50 ms a tick), async tasks on other threads; a task's exception is printed.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2);

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 0);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        serverThread.schedule(printingErrors(task), delay * 50, TimeUnit.MILLISECONDS);
    }

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        async.schedule(printingErrors(task), delay * 50, TimeUnit.MILLISECONDS);
    }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        return serverThread.submit(task);
    }

    // stand-in: the server stops, and its tasks with it
    public void shutdown() throws InterruptedException {
        for (ExecutorService executor : new ExecutorService[] {serverThread, async}) {
            executor.shutdownNow();
            executor.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    private static Runnable printingErrors(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }
}
