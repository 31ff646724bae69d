/*
 * Stand-in for the cloud log service's client SDK: told once per appended batch how sending went.
 */
package logclient;

public interface CompletionCallback {
    void onCompletion(SendResult result);
}
