/*
 * A foreground service that switches the injected FileLogger on while logging runs and off when it
 * ends. A start with no action enables logging and posts an ongoing notification. The
 * notification's cancel button and its tap send intents back to this service with the cancel or
 * complete action. Cancel just stops the service, while complete also opens the report screen
 * before stopping. onDestroy disables logging again, so every stop path leaves it off.
 */
package lighting.lumio.ui.logging;

import kotlin.Lazy;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;

import lighting.lumio.R;
import lighting.lumio.util.FileLogger;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public final class LoggingService extends Service implements LazyKodeinAware
{
    /**
     * Built from the application-wide Kodein and resolved lazily, so nothing is fetched until the
     * logger is first used.
     */
    private final LazyKodein kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));

    @Override public LazyKodein getKodein()
    {
        return kodein;
    }


    @SuppressWarnings("ConstantConditions")
    @Override public int onStartCommand(Intent intent, final int flags, final int startId)
    {
        // A sticky restart can deliver a null intent; it then counts as a plain start, which turns
        // logging on again and restores the notification.
        final String action = intent != null ? intent.getAction() : null;
        if (action != null)
        {
            switch (action)
            {
                case actionCancel:
                    getFileTree().setEnabled(false);
                    stopSelf();
                    return START_STICKY;

                case actionComplete:
                    getFileTree().setEnabled(false);
                    intent = ReportActivity.Companion.createIntent(this);
                    // A Service is not an activity context, so starting an activity from it needs
                    // a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    stopSelf();
                    return START_STICKY;
            }
        }
        // Reached both by the first start and by any unrecognized action.
        getFileTree().setEnabled(true);
        // Reusing one id means repeated starts update a single notification instead of adding
        // more.
        startForeground(notificationId, buildNotification());
        return START_STICKY;
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        getFileTree().setEnabled(false);
    }


    @Override public IBinder onBind(final Intent intent)
    {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }


    @SuppressWarnings("AnonymousInnerClassMayBeStatic")
    private Notification buildNotification()
    {
        return new NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.logging_notification_title))
            .setContentText(getString(R.string.logging_notification_text))
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .addAction(buildCancelAction())
            .setContentIntent(buildCompleteIntent())
            .build();
    }

    @SuppressWarnings({"AnonymousInnerClassMayBeStatic", "NonStaticInnerClassInSecureContext"})
    private NotificationCompat.Action buildCancelAction()
    {
        final Intent intent = Companion.createIntent(LoggingService.this);
        intent.setAction(actionCancel);
        // Both pending intents use request code 0, but their differing actions keep them distinct;
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same action.
        final PendingIntent pendingIntent = PendingIntent
            .getService(LoggingService.this,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // An icon id of 0 gives the action no icon, only its text.
        return new NotificationCompat.Action.Builder(
            0,
            getString(R.string.universal_cancel),
            pendingIntent)
            .build();
    }

    @SuppressWarnings("AnonymousInnerClassMayBeStatic")
    private PendingIntent buildCompleteIntent()
    {
        final Intent intent = Companion.createIntent(this);
        intent.setAction(actionComplete);
        return PendingIntent.getService(this,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private FileLogger getFileTree()
    {
        // The first call resolves the FileLogger through the delegate; later calls return the same
        // instance.
        return (FileLogger) fileTreeDelegate.getValue();
    }


    public static final class Companion
    {
        private Companion() {}

        public Intent createIntent(final Context context)
        {
            return new Intent(context, LoggingService.class);
        }
    }

    public static final Companion Companion = new Companion();
    private static final String actionComplete = "complete";
    private static final String actionCancel = "cancel";
    private static final int notificationId = 41459;

    /**
     * The raw TypeToken cast is needed to pass the FileLogger token to the Kodein lazy lookup.
     */
    private final Lazy fileTreeDelegate = LazyKt.Instance(this, (TypeToken) new FileTreeToken(), null);

}
