package app.tts;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the logistics log lines of one SDK once init has enabled it: every line, or only the
 * lines containing one of the filter words when a filter is set.
 */
public final class LogManager {
    private static LogManager instance;

    private final SdkConfig config;
    private final List<LogRecord> records = new ArrayList<>();
    private boolean enabled;
    private List<String> filter;

    private LogManager(SdkConfig config) {
        this.config = config;
    }

    public static synchronized LogManager getInstance(SdkConfig config) {
        if (instance == null) {
            instance = new LogManager(config);
        }
        return instance;
    }

    public synchronized void init(Context context, boolean enabled, boolean mobile, boolean debugWrite, boolean debugUpload, List<String> filter) {
        this.enabled = enabled;
        this.filter = filter;
    }

    public synchronized void addLog(LogRecord record) {
        if (!enabled || record == null) {
            return;
        }
        if (filter != null) {
            boolean match = false;
            for (String word : filter) {
                if (record.content != null && record.content.contains(word)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return;
            }
        }
        records.add(record);
    }

    public synchronized List<LogRecord> getRecords() {
        return new ArrayList<>(records);
    }
}
