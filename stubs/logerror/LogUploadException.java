/*
 * Stand-in for the cloud log service's client SDK: failure while sending or closing a client.
 */
package logerror;

public class LogUploadException extends Exception {
    public LogUploadException(String message) {
        super(message);
    }
}
