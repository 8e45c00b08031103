package lighting.lumio.ui.settings;

import com.b.c.a.p;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Passed to l.a by SettingsActivity for its analytics instance.
 */
public final class AnalyticsProvider extends p<FirebaseAnalytics> {
}
