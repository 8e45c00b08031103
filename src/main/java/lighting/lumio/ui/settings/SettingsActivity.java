/*
 * Hosts SettingsFragment as its content and reacts to its preferences. Preference-change and click
 * listeners are attached in onResume and removed in onPause, so callbacks arrive only while the
 * activity is in the foreground. Changing "analytics" switches Firebase collection on or off.
 * Clicking "tiles", "logging" or "data" opens tile settings, starts the logging service and closes
 * this screen, or erases the app's user data. The analytics and activity-manager dependencies come
 * lazily from Kodein, and the companion builds the Intent that opens this screen.
 */
package lighting.lumio.ui.settings;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.qs.TileSettingActivity;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.ui.logging.LoggingService;

public final class SettingsActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Static holder for createIntent, which callers use to start this activity.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * One fragment instance per activity, added in onCreate and queried for preferences in
     * onResume and onPause.
     */
    private final SettingsFragment settingsFragment = new SettingsFragment();
    /**
     * Both dependencies are resolved through Kodein on first use through their getters, not when
     * the activity is built.
     */
    private final Lazy analyticsDelegate = LazyKt.Instance(this, (TypeToken) new AnalyticsProvider(), null
    );

    private final Lazy activityManagerDelegate = LazyKt.Instance(this, (TypeToken) new ActivityManagerProvider(), null
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The toolbar becomes the action bar before the Up options below are set on it.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // replace() removes any fragment already in the content container. onResume depends on
        // this fragment being added so that findPreference can find the keys.
        getFragmentManager().beginTransaction().replace(R.id.content, (Fragment) this.settingsFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager preferenceManager = this.settingsFragment.getPreferenceManager();
        Intrinsics.checkExpressionValueIsNotNull(preferenceManager, "settingsFragment.preferenceManager");
        // The activity itself is the listener. It must be unregistered in onPause with the same
        // instance.
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // These keys must match the settings XML. For "data" and "logging", a missing preference
        // makes the not-null check throw.
        Preference preference = this.settingsFragment.findPreference((CharSequence) "data");
        Intrinsics.checkExpressionValueIsNotNull(preference, "settingsFragment.findPreference(\"data\")");
        preference.setOnPreferenceClickListener(this);
        preference = this.settingsFragment.findPreference((CharSequence) "logging");
        Intrinsics.checkExpressionValueIsNotNull(preference, "settingsFragment.findPreference(\"logging\")");
        preference.setOnPreferenceClickListener(this);
        this.settingsFragment.findPreference((CharSequence) "tiles").setOnPreferenceClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager preferenceManager = this.settingsFragment.getPreferenceManager();
        Intrinsics.checkExpressionValueIsNotNull(preferenceManager, "settingsFragment.preferenceManager");
        // Mirrors onResume so that no preference callbacks reach a paused activity.
        preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        Preference preference = this.settingsFragment.findPreference((CharSequence) "data");
        Intrinsics.checkExpressionValueIsNotNull(preference, "settingsFragment.findPreference(\"data\")");
        preference.setOnPreferenceClickListener(null);
        preference = this.settingsFragment.findPreference((CharSequence) "logging");
        Intrinsics.checkExpressionValueIsNotNull(preference, "settingsFragment.findPreference(\"logging\")");
        preference.setOnPreferenceClickListener(null);
        this.settingsFragment.findPreference((CharSequence) "tiles").setOnPreferenceClickListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;
        // A null item, or any id other than Home, goes to the default handling.
        if (itemId == null || itemId.intValue() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Up closes this screen and returns to whatever started it.
        finish();
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        Intrinsics.checkParameterIsNotNull(key, "key");
        // The switch picks a case by String.hashCode, and equals then confirms the key. Keys other
        // than "analytics" are ignored.
        switch (key.hashCode()) {
            case -1693017210:
                if (key.equals("analytics")) {
                    // An absent value counts as enabled.
                    boolean isEnabled = sharedPreferences.getBoolean(key, true);
                    getAnalytics().setAnalyticsCollectionEnabled(isEnabled);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intrinsics.checkParameterIsNotNull(preference, "preference");
        String key = preference.getKey();
        if (key != null) {
            // Any key not handled below, including a null key, reaches the throw at the end. For
            // example, a null key gives "Setting null is not supported".
            switch (key.hashCode()) {
                case 110363525:
                    if (key.equals("tiles")) {
                        startActivity(TileSettingActivity.Companion.createIntent((Context) this));
                        return true;
                    }
                    break;
                case 342281055:
                    if (key.equals("logging")) {
                        startService(LoggingService.Companion.createIntent((Context) this));
                        // The settings screen closes once the logging service has been started.
                        finish();
                        return true;
                    }
                    break;
                case 3076010:
                    if (key.equals("data")) {
                        // Erases this app's user data through the system ActivityManager.
                        getActivityManager().clearApplicationUserData();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException("Setting " + key + " is not supported");
    }

    private final FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) this.analyticsDelegate.getValue();
    }

    private final ActivityManager getActivityManager() {
        return (ActivityManager) this.activityManagerDelegate.getValue();
    }

    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit Intent for this activity from any Context.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, SettingsActivity.class);
        }
    }

    @Override
    public View findCachedViewById(int id) {
        // Results are cached per id, including null for ids that are absent. Because get() returns
        // null for those entries too, such ids are looked up again on each call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
