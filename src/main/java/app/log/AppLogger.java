/*
 * Collects log messages, tags each with a level and a driver or passenger role, hands them to the
 * LogManager as records and, when bufferEnabled is set, keeps a timestamped copy that is written
 * in batches to an hourly log file. init must finish once before info, warn, logRequestError and
 * logException record anything, while debug and the error reporter call in logException run
 * regardless. Lines pass from the logging methods through bufferLine into the shared logBuffer,
 * and each 50th line triggers flushBuffer, which joins a copy on the TaskExecutor and appends it
 * through writeChunk and appendToFile. verbose, printTrace and bufferEnabled all start from debug,
 * which is read from NetworkConfig.debugEnabled when the class loads.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import app.tts.ApiErrorInfo;
import app.tts.ErrorReporter;
import app.tts.LogManager;
import app.tts.LogRecord;
import app.logistics.util.LogisticsUtil;
import app.logistics.util.TaskExecutor;
import app.navi.model.NetworkConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class AppLogger {
    public static boolean debug = NetworkConfig.debugEnabled;
    public static boolean verbose = debug;
    public static boolean printTrace = debug;
    public static String environmentLabel = "线上环境!";
    public static boolean initialized = false;
    public static boolean bufferEnabled = debug;
    /**
     * Set by init to the hour stamp plus .log; appendToFile puts a fixed prefix before it to form
     * the file name.
     */
    public static String logFileName;
    /**
     * Pending lines for the current hour's file; 50 is both the initial capacity and the count at
     * which bufferLine flushes. init replaces it with an empty list when the hour changes, and
     * bufferLine replaces it after each flush.
     */
    public static ArrayList<String> logBuffer = new ArrayList(50);
    /**
     * Monitor used only by bufferLine; the logging methods lock the class instead, so this object
     * is what guards logBuffer.
     */
    public static Object lock = new Object();
    /**
     * Copied from the loaded config in init.
     */
    public static boolean forceUpload;

    /**
     * Maps levels 1 to 4 to the tags D, I, W and E in brackets; any other level yields an empty
     * tag.
     */
    public static String levelTag(int level) {
        switch (level) {
            case 1:
                return "[D]";
            case 2:
                return "[I]";
            case 3:
                return "[W]";
            case 4:
                return "[E]";
            default:
                return "";
        }
    }

    // Builds the tagged line and wraps it as {"content": ...}
    public static String format(int level, String message, boolean... driver) {
        StringBuilder sb = new StringBuilder();
        sb.append(levelTag(level));
        // The role tag comes only from the first vararg; with none passed, as in debug(msg), an
        // empty [] is written. For example format(2, "hi", true) gives
        // {"content":"[I][driver]hi"}.
        if (driver != null && driver.length > 0) sb.append(driver[0] ? "[driver]" : "[passenger]");
        else sb.append("[]");
        sb.append(message);
        try{
            JSONObject json = new JSONObject();
            json.put("content", sb.toString());
            return json.toString();
        }catch (Throwable ignored){

        }
        // Reached only if building the JSON throws; the caller then gets the unwrapped tagged
        // text.
        return sb.toString();
    }

    /**
     * The hour check runs on every call, while the config load and LogManager setup run until one
     * pass sets initialized; a throw before that leaves the flag false, so the next call tries
     * again. A null context does nothing.
     */
    public static void init(Context context, boolean driver) {
        if (context == null) {
            return;
        }

        try {
            // Hour-stamped name, so each clock hour gets its own file; when it differs from the
            // current name the buffer is replaced, and lines not yet flushed for the previous hour
            // are dropped.
            String fileName = LogisticsUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHH") + ".log";
            if (TextUtils.isEmpty(logFileName) || !fileName.equals(logFileName)) {
                logBuffer = new ArrayList(50);
                logFileName = fileName;
            }

            if (!initialized) {
                // Without a cached config the LogConfig defaults apply: enabled, debug writing on,
                // mobile and debug upload off, no filter.
                LogConfig config = LogisticsUtil.loadCachedLogConfig(context, driver);
                if (config == null) {
                    config = new LogConfig();
                }

                forceUpload = config.isForceUpload();
                String s = config.getFilter();
                // The filter is split on & into the list LogManager receives; it is null when the
                // filter is empty.
                List<String> list = parseParams(s);


                LogManager.getInstance(LogisticsUtil.getSdkConfig()).init(context, config.isEnabled(), config.isMobile(), config.isDebugWrite(), config.isDebugUpload(), list);
                // Logged before initialized is set; debug does not check that flag, so the line is
                // still buffered.
                debug(environmentLabel, driver);
                initialized = true;
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    public static void writeChunk(String chunk) {
        appendToFile(chunk);
    }

    /**
     * Puts a millisecond timestamp before the message and, when given, an order id tag after it,
     * then adds the line to logBuffer under lock.
     */
    public static void bufferLine(String message, String friendOrderId) {
        synchronized (lock) {

            String timeStr = LogisticsUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
            StringBuilder sb = new StringBuilder();
            sb.append(timeStr).append(" ").append(message);
            if (!TextUtils.isEmpty(friendOrderId)) {
                sb.append(" [orderId:");
                sb.append(friendOrderId);
                sb.append("]");
            }

            logBuffer.add(sb.toString());
            // On the 50th line the batch is copied and handed to the background flush, so the
            // caller does not wait on file IO; the copy is needed because logBuffer is cleared
            // right after. Example: with 49 lines pending, this add makes 50 and all 50 go out in
            // one chunk.
            if (logBuffer.size() >= 50) {
                ArrayList<String> lines = new ArrayList<String>(50);
                lines.addAll(logBuffer);
                flushBuffer(lines);
                logBuffer.clear();
                logBuffer = new ArrayList(50);
            }
        }
    }

    /**
     * Writes only to the local buffer, never to LogManager, and only when verbose or debug is on;
     * it ignores initialized.
     */
    public static synchronized void debug(String message, boolean... driver) {
        if (!(verbose || debug)) {
            return;
        }

        try {
            message = format(1, message, driver);
            if (bufferEnabled) {
                bufferLine(message, null);
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the write on the TaskExecutor. Each line gets a CRLF ending, so ["a", "b"] becomes
     * "a\r\nb\r\n", and the list is emptied before the write. Failures are swallowed and printed
     * only in debug mode.
     */
    public static void flushBuffer(final ArrayList<String> lines) {
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        StringBuilder sb = new StringBuilder();
                        Iterator iterator = lines.iterator();

                        while (iterator.hasNext()) {
                            String line = (String) iterator.next();
                            sb.append(line);
                            sb.append("\r\n");
                        }

                        lines.clear();
                        writeChunk(sb.toString());
                    } catch (Throwable e) {
                        if (debug) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records a level 2 line as a normal LogManager record keyed by the order id and buffers the
     * same JSON-wrapped text; before init it does nothing.
     */
    public static synchronized void info(boolean driver, String friendOrderId, String message) {
        try {
            if (!initialized) {
                return;
            }

            message = format(2, message, driver);
            LogManager.getInstance(LogisticsUtil.getSdkConfig()).addLog(LogRecord.normal(friendOrderId, message));
            if (bufferEnabled) {
                bufferLine(message, friendOrderId);
            }

            if (printTrace) {
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }

    }

    public static synchronized void logRequestError(boolean driver, String tag, String requestId, String errorCode, ApiErrorInfo apiErrInfo) {
        try {
            if (!initialized) {
                return;
            }
            // The text is built here rather than by format so that the request id, network code,
            // gsid and csid each follow a # separator, and each is left out when empty.
            StringBuilder sb = new StringBuilder();
            sb.append(levelTag(4)).append(driver ? "[driver]" : "[passenger]").append(tag)
                    .append(" 请求失败！").append("#");
            if (!TextUtils.isEmpty(requestId)) {
                sb.append(requestId);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                sb.append("#网络错误码: ");
                sb.append(errorCode);
            }
            if (apiErrInfo != null) {
                if (!TextUtils.isEmpty(apiErrInfo.gsid)) {
                    sb.append("#gsid: ");
                    sb.append(apiErrInfo.gsid);
                }
                if (!TextUtils.isEmpty(apiErrInfo.csid)) {
                    sb.append("#csid: ");
                    sb.append(apiErrInfo.csid);
                }
            }

            String content = sb.toString();

            // LogManager gets the JSON-wrapped form with an empty order id; if wrapping fails, the
            // raw text is sent instead.
            try{
                JSONObject json = new JSONObject();
                json.put("content", sb.toString());
                content = json.toString();
            }catch (Throwable e){
                if (debug) {
                    e.printStackTrace();
                }
            }

            LogManager.getInstance(LogisticsUtil.getSdkConfig()).addLog(LogRecord.error("", content));

            // Unlike info and warn, the buffered line is the raw text, not the JSON form.
            if (bufferEnabled) {
                String msg = sb.toString();
                bufferLine(msg, null);
            }

            if (printTrace) {
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the message, then " exception:", then the throwable's message; with an empty message
     * the tag comes first and a fixed suffix takes the message's place.
     */
    public static synchronized void logException(boolean driver, String orderId, String source, String tag, String message, Throwable throwable) {
        try {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(message)) {
                sb.append(tag);
                message = " 异常!";
            }

            sb.append(message).append(" exception:").append(throwable.getMessage());
            // Reported before the initialized check, so the error reporter gets exceptions even
            // when init has not run; only the LogManager record and buffering depend on it.
            ErrorReporter.report(throwable, source, tag);
            if (!initialized) {
                return;
            }

            message = format(4, sb.toString(), driver);
            LogManager.getInstance(LogisticsUtil.getSdkConfig()).addLog(LogRecord.error(orderId, message));
            if (bufferEnabled) {
                bufferLine(message, orderId);
            }

            if (printTrace) {
                throwable.printStackTrace();
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }

    }

    /**
     * String.split drops trailing empty parts but keeps inner ones, so a&b& gives [a, b] and a&&b
     * gives [a, , b]. Empty or null input gives null, not an empty list.
     */
    public static List<String> parseParams(String keyValues) {
        if (TextUtils.isEmpty(keyValues))
            return null;
        List<String> result = new ArrayList<String>();
        String[] args = keyValues.split("&");
        for (String split : args) {
            result.add(split);
        }
        return result;
    }

    /**
     * Same path as info, at level 3.
     */
    public static synchronized void warn(boolean driver, String friendOrderId, String message) {
        try {
            if (!initialized) {
                return;
            }

            message = format(3, message, driver);
            LogManager.getInstance(LogisticsUtil.getSdkConfig()).addLog(LogRecord.normal(friendOrderId, message));
            if (bufferEnabled) {
                bufferLine(message, friendOrderId);
            }

            if (printTrace) {
            }
        } catch (Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends the chunk as UTF-8 to the current hour's file in the logistics directory, and only
     * when external storage is mounted. A missing parent directory is created; if it or the file
     * cannot be created, the chunk is dropped.
     */
    public static void appendToFile(String chunk) {
        if (LogisticsUtil.isSdCardMounted()) {
            String fileName = "amap_logistics_info_log_" + logFileName;
            StringBuilder sb = new StringBuilder();
            sb.append(LogisticsUtil.getLogisticsDirectory()).append(fileName);
            fileName = sb.toString();
            File file = new File(fileName);
            File parent = file.getParentFile();
            if (parent.exists() || parent.mkdirs()) {
                FileOutputStream output = null;
                DataOutputStream writer = null;

                try {
                    sb.delete(0, sb.length());
                    if (!file.exists() && !file.createNewFile()) {
                        return;
                    }

                    sb.append(chunk);
                    chunk = sb.toString();
                    // Append mode keeps earlier batches from the same hour.
                    output = new FileOutputStream(fileName, true);
                    writer = new DataOutputStream(output);
                    writer.write(chunk.getBytes("UTF-8"));
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.flush();
                            writer.close();
                        } catch (Throwable e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (Throwable e) {
                            if (debug) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                sb.delete(0, sb.length());
            }
        }
    }


}
