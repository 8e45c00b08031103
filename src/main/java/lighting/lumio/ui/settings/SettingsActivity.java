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
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import lighting.lumio.R;
import lighting.lumio.qs.TileSettingActivity;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.ui.logging.LoggingService;

public final class SettingsActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Index 0 is analytics and index 1 is activityManager; the getters depend on this order.
     */
    static final KProperty[] $$delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsActivity.class),
                    "analytics", "getAnalytics()Lcom/google/firebase/analytics/FirebaseAnalytics;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsActivity.class),
                    "activityManager", "getActivityManager()Landroid/app/ActivityManager;"))};
    public static final Companion Companion = new Companion(null);
    /**
     * One fragment instance per activity, reached again in onResume and onPause.
     */
    private final SettingsFragment settingsFragment = new SettingsFragment();
    private final Lazy analytics$delegate = LazyKt.Instance(this, (TypeToken) new AnalyticsProvider(), null
    );

    private final Lazy activityManager$delegate = LazyKt.Instance(this, (TypeToken) new ActivityManagerProvider(), null
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        getFragmentManager().beginTransaction().replace(R.id.content, (Fragment) this.settingsFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager preferenceManager = this.settingsFragment.getPreferenceManager();
        Intrinsics.checkExpressionValueIsNotNull(preferenceManager, "settingsFragment.preferenceManager");
        // Registered here and removed in onPause, so changes made while paused are not seen. Keep
        // the two paired.
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The "data" and "logging" preferences must exist in the settings XML, or these checks
        // throw.
        Preference findPreference = this.settingsFragment.findPreference((CharSequence) "data");
        Intrinsics.checkExpressionValueIsNotNull(findPreference, "settingsFragment.findPreference(\"data\")");
        findPreference.setOnPreferenceClickListener(this);
        findPreference = this.settingsFragment.findPreference((CharSequence) "logging");
        Intrinsics.checkExpressionValueIsNotNull(findPreference, "settingsFragment.findPreference(\"logging\")");
        findPreference.setOnPreferenceClickListener(this);
        this.settingsFragment.findPreference((CharSequence) "tiles").setOnPreferenceClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager preferenceManager = this.settingsFragment.getPreferenceManager();
        Intrinsics.checkExpressionValueIsNotNull(preferenceManager, "settingsFragment.preferenceManager");
        preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        Preference findPreference = this.settingsFragment.findPreference((CharSequence) "data");
        Intrinsics.checkExpressionValueIsNotNull(findPreference, "settingsFragment.findPreference(\"data\")");
        findPreference.setOnPreferenceClickListener(null);
        findPreference = this.settingsFragment.findPreference((CharSequence) "logging");
        Intrinsics.checkExpressionValueIsNotNull(findPreference, "settingsFragment.findPreference(\"logging\")");
        findPreference.setOnPreferenceClickListener(null);
        this.settingsFragment.findPreference((CharSequence) "tiles").setOnPreferenceClickListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item, or any item other than home, goes to the superclass; home closes the
        // screen.
        Integer valueOf = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (valueOf == null || valueOf.intValue() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        Intrinsics.checkParameterIsNotNull(key, "key");
        // Keys are matched by hash and confirmed with equals. Only "analytics" is acted on here,
        // and other keys are ignored.
        switch (key.hashCode()) {
            case -1693017210:
                if (key.equals("analytics")) {
                    // A missing value counts as enabled.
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
            switch (key.hashCode()) {
                case 110363525:
                    if (key.equals("tiles")) {
                        startActivity(TileSettingActivity.Companion.createIntent((Context) this));
                        return true;
                    }
                    break;
                case 342281055:
                    if (key.equals("logging")) {
                        // Starting logging also closes the settings screen.
                        startService(LoggingService.companion.createIntent((Context) this));
                        finish();
                        return true;
                    }
                    break;
                case 3076010:
                    if (key.equals("data")) {
                        // Clears all of this app's user data.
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
        Lazy lazy = this.analytics$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (FirebaseAnalytics) lazy.getValue();
    }

    private final ActivityManager getActivityManager() {
        Lazy lazy = this.activityManager$delegate;
        KProperty kProperty = $$delegatedProperties[1];
        return (ActivityManager) lazy.getValue();
    }

    private HashMap _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent for this screen.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, SettingsActivity.class);
        }
    }

    /**
     * Caches lookups by id for the activity's lifetime. A null result is stored, but the next call
     * still looks it up again.
     */
    @Override
    public View findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
