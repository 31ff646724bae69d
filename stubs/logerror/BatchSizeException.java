/*
 * Stand-in for the cloud log service's client SDK: a batch with more records than allowed.
 */
package logerror;

public class BatchSizeException extends IllegalArgumentException {
    public BatchSizeException(String message) {
        super(message);
    }
}
