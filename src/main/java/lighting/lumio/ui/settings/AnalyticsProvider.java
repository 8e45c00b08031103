package lighting.lumio.ui.settings;

import com.github.salomonbrys.kodein.TypeReference;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Passed to Instance by SettingsActivity for its analytics instance.
 */
public final class AnalyticsProvider extends TypeReference<FirebaseAnalytics> {
}
