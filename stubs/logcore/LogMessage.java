/*
 * Stand-in for the cloud log service's client SDK: the log message with its time (a protobuf
 * message in the SDK, with DEFAULT, toBuilder and a builder whose bitField marks set fields).
 */
package logcore;

public final class LogMessage {
    /** The empty message that builders start from. */
    public static final LogMessage DEFAULT = new LogMessage(0, 0L);

    private final int bitField;
    private final long time;

    private LogMessage(int bitField, long time) {
        this.bitField = bitField;
        this.time = time;
    }

    /** Time in seconds; 0 when not set. */
    public long getTime() {
        return (bitField & 1) != 0 ? time : 0L;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.bitField = bitField;
        builder.time = time;
        builder.onChanged();
        return builder;
    }

    public static final class Builder {
        /** Bit 1 set: time holds a value. */
        public int bitField;
        public long time;
        private LogMessage message = DEFAULT;

        /** Takes the fields set so far into the message this builder stands for. */
        public void onChanged() {
            message = new LogMessage(bitField, time);
        }

        public LogMessage build() {
            return message;
        }
    }
}
