package lighting.lumio.ui.settings;

import android.app.ActivityManager;

import com.github.salomonbrys.kodein.TypeReference;

/**
 * Passed to Instance by SettingsActivity for its ActivityManager.
 */
public final class ActivityManagerProvider extends TypeReference<ActivityManager> {
}
