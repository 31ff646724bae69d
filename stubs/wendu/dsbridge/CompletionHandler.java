/*
 * Stand-in for DSBridge (wendu.dsbridge, not on Maven Central): the handler an asynchronous bridge
 * method gets; completing it sends the result to the page's callback.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    /** Sends the result to the page and ends the call. */
    void complete(T retValue);

    /** Ends the call without a result. */
    void complete();

    /** Sends an intermediate result; the call stays open. */
    void setProgressData(T value);
}
