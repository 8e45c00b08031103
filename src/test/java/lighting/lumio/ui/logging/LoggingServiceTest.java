/*
 * Follows logging end to end: starting the service puts it in the foreground, Timber lines at INFO
 * and above land in log.txt in the files directory, and the notification's saved intent, sent back
 * as a second command, completes the log and opens the report screen. That screen must show, mail
 * and copy exactly the file's contents, so the file text is the single expected value for every
 * later check.
 */
package lighting.lumio.ui.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lighting.lumio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import timber.log.Timber;

/** Logging from its notification to the mailed report. */
@RunWith(RobolectricTestRunner.class)
public class LoggingServiceTest {

    @Test
    public void timberLinesGoToTheLogFileAndTheReportSharesThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Start id 1 is the first command; the foreground notification it posts holds the content
        // intent reused below.
        ServiceController<LoggingService> logging = Robolectric.buildService(LoggingService.class, LoggingService.Companion.createIntent(app)).create().startCommand(0, 1);
        Notification notification = shadowOf(logging.get()).getLastForegroundNotification();

        Timber.i("Bridge answered %d lights", 3);
        // A debug line is logged too, so the file can prove that lines below INFO are dropped.
        Timber.d("not written below INFO");
        // Tapping the notification completes the log and opens the report.
        logging.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 2);

        // The file is read as UTF-8 only after the second command, once the log is complete.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath()), StandardCharsets.UTF_8);
        // The leading space and trailing newline pin the entry format: something precedes the
        // message on its line, and the line ends after it.
        assertTrue(log.contains(" Bridge answered 3 lights\n"));
        assertFalse(log.contains("not written"));
        // Completing the log also makes the service stop itself.
        assertTrue(shadowOf(logging.get()).isStoppedBySelf());

        // The report is started from the service, so the application's started-activity queue
        // holds its intent.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        assertEquals(log, ((TextView) activity.findViewById(R.id.logs)).getText().toString());
        assertEquals("Log", activity.getSupportActionBar().getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.send);
        // The send action starts a chooser-style intent, so the mail intent is unwrapped from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(log, mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.copy);
        // Idles the main looper so any work the copy action queued there has run before the
        // clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
