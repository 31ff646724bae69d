/*
 * Stand-in for the cloud log service's client SDK: the outcome of sending one batch.
 */
package logclient;

public final class SendResult {
    public final boolean successful;
    public final String errorCode;
    public final String errorMessage;
    public final int attemptCount;
    public final int logCount;

    SendResult(boolean successful, String errorCode, String errorMessage, int attemptCount, int logCount) {
        this.successful = successful;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.attemptCount = attemptCount;
        this.logCount = logCount;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return "SendResult{successful=" + successful + ", errorCode='" + errorCode + "', errorMessage='"
                + errorMessage + "', attemptCount=" + attemptCount + ", logCount=" + logCount + "}";
    }
}
