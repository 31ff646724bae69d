/*
 * Stand-in for the cloud log service's client SDK: the threads that send batches.
 */
package logclient;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoThreadPool {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "log-client-io");
        thread.setDaemon(true);
        return thread;
    });

    public Executor getExecutor() {
        return executor;
    }
}
