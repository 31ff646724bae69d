/*
 * Stand-in for the cloud log service itself: what a client sends is kept on this machine, one
 * JSON line per record in <dir>/<endpoint>.jsonl, where <dir> is the system property
 * "logservice.dir" or <java.io.tmpdir>/log-service. read(endpoint) gives the records back.
 */
package logclient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LogStore {
    private static final Gson GSON = new Gson();

    private LogStore() {
    }

    public static File file(String endpoint) {
        String dir = System.getProperty("logservice.dir",
                new File(System.getProperty("java.io.tmpdir"), "log-service").getPath());
        return new File(dir, endpoint.replaceAll("[^A-Za-z0-9._-]", "_") + ".jsonl");
    }

    /** Each record's contents, with its "__time__" (seconds), in the order received. */
    public static synchronized List<Map<String, String>> read(String endpoint) throws IOException {
        List<Map<String, String>> records = new ArrayList<>();
        File file = file(endpoint);
        if (!file.isFile()) return records;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                records.add(GSON.fromJson(line, new TypeToken<LinkedHashMap<String, String>>() { }.getType()));
            }
        }
        return records;
    }

    /** Receives one batch for the endpoint; the secret id and key must be set, as for the service. */
    static synchronized void receive(ClientConfig config, List<Map<String, String>> records) throws IOException {
        if (config.secretId == null || config.secretId.isEmpty() || config.secretKey == null || config.secretKey.isEmpty()) {
            throw new SecurityException("Unauthorized: missing secretId or secretKey");
        }
        File file = file(config.endpoint);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        StringBuilder lines = new StringBuilder();
        for (Map<String, String> record : records) {
            lines.append(GSON.toJson(record)).append('\n');
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
