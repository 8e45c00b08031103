/*
 * Timber tree that writes timestamped messages of priority INFO and above to a private app file.
 * The constructor deletes any previous file, and setEnabled opens or closes a buffered UTF-8
 * writer. A null writer is the disabled state, which both isLoggable and log check. Because output
 * is buffered, openLogFile flushes before reading so pending lines appear, and checked I/O errors
 * are rethrown unchecked through sneakyThrow.
 */
package lighting.lumio.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Debug logging Timber tree. Logs to {@value #LOG_FILE_NAME} in application data directory.
 */
public final class FileLogger extends Timber.Tree {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String DATE_FORMAT = "MM-dd HH:mm:ss.SSS";

    private static final String LOG_FILE_NAME = "log.txt";

    private final Context context;

    /**
     * Null while logging is disabled; non-null only between setEnabled(true) and
     * setEnabled(false).
     */
    private BufferedWriter writer;

    public FileLogger(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;

        // Clear old log file
        context.deleteFile(LOG_FILE_NAME);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        try {
            Intrinsics.checkParameterIsNotNull(message, "message");
            // A new formatter per line, so no SimpleDateFormat instance is shared between calls;
            // times use US-locale digits.
            String line = new SimpleDateFormat(FileLogger.DATE_FORMAT, Locale.US).format(new Date());
            line += " " + message + LINE_SEPARATOR;

            if (writer != null) {
                writer.write(line);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Timber checks this before formatting, so while disabled or below INFO no message string
        // is built and log is not reached.
        return writer != null && priority >= Log.INFO;
    }

    public void setEnabled(boolean enabled) {
        try {
            // Does nothing when the requested state already matches, so repeated calls neither
            // reopen nor truncate the file.
            if (!((writer != null) == enabled)) {
                if (enabled) {
                    if (writer != null) {
                        writer.close();
                    }

                    // MODE_PRIVATE truncates, so enabling again after a disable starts a fresh
                    // file with a new header.
                    FileOutputStream stream = context.openFileOutput(LOG_FILE_NAME, Context.MODE_PRIVATE);
                    Intrinsics.checkExpressionValueIsNotNull(stream, "context.openFileOutput(L\u2026_FILE_NAME, MODE_PRIVATE)");
                    writer = new BufferedWriter(new OutputStreamWriter(
                            stream,
                            StandardCharsets.UTF_8));

                    writeHeader();
                } else {
                    if (writer != null) {
                        writer.close();
                    }
                    writer = null;
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Opens the log file read-only. It is advisable to use a {@link java.io.BufferedInputStream}
     * as we do not use any.
     *
     * @throws java.io.FileNotFoundException
     *          If the file does not exist.
     */
    public FileInputStream openLogFile() {
        try {
            if (writer != null) {
                writer.flush();
            }

            FileInputStream stream = context.openFileInput(LOG_FILE_NAME);
            Intrinsics.checkExpressionValueIsNotNull(stream, "context.openFileInput(LOG_FILE_NAME)");
            return stream;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Runs right after the writer is opened, so the device and OS details head every log file; the
     * application and version lines are fixed text, not read from the package.
     */
    private void writeHeader() throws IOException {
        if (writer != null) {
            writer.write("Application ID: app.example");
            writer.newLine();

            writer.write("Version Name: ");
            writer.newLine();

            writer.write("Version Code: -1");
            writer.newLine();
            writer.newLine();

            writer.write("Manufacturer: " + Build.MANUFACTURER);
            writer.newLine();

            writer.write("Model: " + Build.MODEL);
            writer.newLine();

            writer.write("Device: " + Build.DEVICE);
            writer.newLine();

            writer.write("Display: " + Build.DISPLAY);
            writer.newLine();

            writer.write("Board: " + Build.BOARD);
            writer.newLine();
            writer.newLine();

            writer.write("Version Release: " + Build.VERSION.RELEASE);
            writer.newLine();

            writer.write("Version Codename: " + Build.VERSION.CODENAME);
            writer.newLine();

            writer.write("Version SDK: " + Build.VERSION.SDK_INT);
            writer.newLine();
            writer.newLine();
            writer.newLine();
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause;
        // the return type only lets them write throw sneakyThrow(e) so the compiler sees the
        // branch end.
        throw (T) thrown;
    }
}
