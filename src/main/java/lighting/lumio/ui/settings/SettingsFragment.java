/*
 * Fills the settings screen by loading the preference hierarchy from the settings XML when the
 * fragment is created. SettingsActivity hosts it and looks up its preferences by key.
 */
package lighting.lumio.ui.settings;

import android.os.Bundle;

import java.util.HashMap;

import lighting.lumio.R;

public final class SettingsFragment extends com.trello.rxlifecycle.components.RxPreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before SettingsActivity looks up preferences by key in onResume.
        addPreferencesFromResource(R.xml.settings);
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    private HashMap viewCache;
}
