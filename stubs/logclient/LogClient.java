/*
 * Stand-in for the cloud log service's client SDK: a client with its accumulator, IO threads and
 * result handlers. Records go to the service stand-in (LogStore) on this machine, never out.
 */
package logclient;

import util.KotlinUtil;

public final class LogClient {
    public final LogAccumulator accumulator;
    public final IoThreadPool ioPool = new IoThreadPool();
    public final BatchHandler successHandler = new BatchHandler("log-client-success");
    public final BatchHandler failureHandler = new BatchHandler("log-client-failure");
    private final ClientConfig config;

    public LogClient(ClientConfig config) {
        KotlinUtil.checkParam(config, "config");
        KotlinUtil.checkParam(config.endpoint, "endpoint");
        this.config = config;
        accumulator = new LogAccumulator(config, ioPool, successHandler, failureHandler);
        successHandler.start();
        failureHandler.start();
    }

    /** Milliseconds a closing client waits for its threads: the linger time, at least one second. */
    public long closeTimeout() {
        return Math.max(config.lingerMs, 1000);
    }
}
