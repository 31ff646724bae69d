/*
 * Stand-in for the cloud log service's client SDK: one log record, its time (content) and its
 * key/value contents.
 */
package logcore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LogItem {
    /** Carries the record's time; a record without one is stamped when it is sent. */
    public LogMessage.Builder content = LogMessage.DEFAULT.toBuilder();
    private final Map<String, String> contents = new LinkedHashMap<>();

    /** Adds or replaces one field; a null value is kept as an empty text. */
    public void putContent(String key, String value) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key cannot be empty");
        }
        contents.put(key, value == null ? "" : value);
    }

    public Map<String, String> getContents() {
        return contents;
    }

    public long getTime() {
        return content == null ? 0L : content.build().getTime();
    }
}
