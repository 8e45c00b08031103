package lighting.lumio.ui.settings;

import android.app.ActivityManager;

import com.b.c.a.p;

/**
 * Passed to l.a by SettingsActivity for its ActivityManager.
 */
public final class ActivityManagerProvider extends p<ActivityManager> {
}
