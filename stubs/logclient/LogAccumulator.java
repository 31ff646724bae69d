/*
 * Stand-in for the cloud log service's client SDK: takes appended records and hands each batch to
 * the IO threads, which send it to the service (LogStore) with retries and back-off.
 */
package logclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import logcore.LogItem;
import logerror.BatchSizeException;

public final class LogAccumulator {
    /** Appends under way; a closing client waits for none to be left. */
    public final AtomicInteger appendsInProgress = new AtomicInteger();
    private final ClientConfig config;
    private final IoThreadPool ioPool;
    private final BatchHandler successHandler;
    private final BatchHandler failureHandler;

    LogAccumulator(ClientConfig config, IoThreadPool ioPool, BatchHandler successHandler, BatchHandler failureHandler) {
        this.config = config;
        this.ioPool = ioPool;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    /** Queues the records as one batch; callback hears how sending went. */
    public void append(List<LogItem> items, CompletionCallback callback) {
        List<Map<String, String>> batch = new ArrayList<>();
        long bytes = 0;
        long now = System.currentTimeMillis() / 1000;
        for (LogItem item : items) {
            Map<String, String> record = new LinkedHashMap<>();
            record.put("__time__", String.valueOf(item.getTime() > 0 ? item.getTime() : now));
            record.putAll(item.getContents());
            for (Map.Entry<String, String> e : record.entrySet()) bytes += e.getKey().length() + e.getValue().length();
            batch.add(record);
        }
        if (batch.size() > config.batchCount || bytes > config.batchSizeBytes) {
            throw new BatchSizeException("the batch has " + batch.size() + " logs of " + bytes
                    + " bytes, over " + config.batchCount + " logs or " + config.batchSizeBytes + " bytes");
        }
        // Each append goes to the IO thread at once as its own batch, and lingerMs is never read
        // here. The service's SDK instead gathers appended records into batches, which it sends
        // when the linger time passes or a size limit is reached.
        ioPool.getExecutor().execute(() -> send(batch, callback));
    }

    private void send(List<Map<String, String>> batch, CompletionCallback callback) {
        int attempts = Math.max(1, Math.min(config.retries + 1, config.maxReservedAttempts));
        String error = null;
        for (int attempt = 1; attempt <= attempts; attempt++) {
            try {
                LogStore.receive(config, batch);
                successHandler.add(callback, new SendResult(true, "", "", attempt, batch.size()));
                return;
            } catch (SecurityException e) {
                failureHandler.add(callback, new SendResult(false, "Unauthorized", e.getMessage(), attempt, batch.size()));
                return;
            } catch (IOException e) {
                error = String.valueOf(e);
                long backoff = Math.min(config.baseRetryBackoffMs << Math.min(attempt - 1, 20), config.maxRetryBackoffMs);
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException interrupted) {
                    break;
                }
            }
        }
        failureHandler.add(callback, new SendResult(false, "SendFailed", error, attempts, batch.size()));
    }
}
