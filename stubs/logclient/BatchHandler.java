/*
 * Stand-in for the cloud log service's client SDK: the thread that tells callbacks how their
 * batches went (one for sent batches, one for failed ones). Set closed and interrupt it to end it
 * once what is queued has been told.
 */
package logclient;

import java.util.concurrent.LinkedBlockingQueue;

public final class BatchHandler extends Thread {
    public volatile boolean closed;
    private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

    BatchHandler(String name) {
        super(name);
        setDaemon(true);
    }

    void add(CompletionCallback callback, SendResult result) {
        queue.add(new Object[]{callback, result});
    }

    @Override
    public void run() {
        while (!closed || !queue.isEmpty()) {
            try {
                tell(queue.take());
            } catch (InterruptedException e) {
                if (closed) {
                    Object[] item;
                    while ((item = queue.poll()) != null) tell(item);
                    return;
                }
            }
        }
    }

    private static void tell(Object[] item) {
        try {
            if (item[0] != null) ((CompletionCallback) item[0]).onCompletion((SendResult) item[1]);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
