/*
 * Supplies a Kodein type token fixed to FirebaseAnalytics for generic container lookups.
 */
package lighting.lumio.manager;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsProvider extends com.github.salomonbrys.kodein.TypeReference<FirebaseAnalytics> {
    public AnalyticsProvider() {
    }
}
