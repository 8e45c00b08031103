/*
 * Hosts the onboarding steps one fragment at a time in a single container and decides which step
 * follows the current one. Fragments call advance, openMainActivity or closeOnboarding through
 * their base class. advance asks nextFragment for the step after currentFragment and either shows
 * it or, past the last step, leaves for the main screen. currentFragment is the shared state that
 * both the step order and the choice to animate depend on.
 */
package lighting.lumio.ui.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import java.util.HashMap;

import lighting.lumio.R;
import lighting.lumio.ui.BaseActivity;
import lighting.lumio.ui.MainActivity;
import lighting.lumio.util.NetworkMonitor;
import lighting.lumio.util.OnboardingPrefsKt;

public final class OnboardingActivity extends BaseActivity {

    private BaseOnboardingFragment currentFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onboarding);
        // A recreated activity goes on with the step that its fragment manager restored.
        currentFragment = (BaseOnboardingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // Only a fresh start shows the first step; a restored step is kept rather than replaced by
        // a new privacy screen.
        if (currentFragment != null) return;
        advance();
    }

    public final void advance() {
        final BaseOnboardingFragment nextFragment = nextFragment();
        if (nextFragment == null) {
            openMainActivity();
        } else {
            // The first step appears without the slide animation, and every later step slides in
            // from the right.
            boolean animate = currentFragment != null;
            showFragment(nextFragment, animate);
        }
    }

    public final void openMainActivity() {
        // Marked before leaving, whether this is reached by skipping or by passing the last step.
        OnboardingPrefsKt.markOnboardingPerformed(this);
        startActivity(MainActivity.Companion.createIntent(this));
        finish();
    }

    public final void closeOnboarding() {
        finish();
    }

    /**
     * Step order: privacy first; after privacy comes light search when a network is connected and
     * the Wi-Fi check otherwise; the Wi-Fi check leads to light search, then auth, then groups.
     * Example: offline on privacy gives WifiCheckFragment, and after GroupsFragment the null
     * result makes advance open the main screen.
     */
    private BaseOnboardingFragment nextFragment() {
        final BaseOnboardingFragment currentFragment = this.currentFragment;
        if (currentFragment == null) {
            return new PrivacyFragment();
        } else if (currentFragment instanceof PrivacyFragment) {
            if (NetworkMonitor.INSTANCE.isConnected(this)) {
                return new LightSearchFragment();
            } else {
                return new WifiCheckFragment();
            }
        } else if (currentFragment instanceof WifiCheckFragment) {
            return new LightSearchFragment();
        } else if (currentFragment instanceof LightSearchFragment) {
            return new AuthFragment();
        } else if (currentFragment instanceof AuthFragment) {
            return new GroupsFragment();
        } else {
            return null;
        }
    }

    private void showFragment(final BaseOnboardingFragment fragment, final boolean animate) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        (animate
                ? transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                : transaction).replace(R.id.fragment_holder, (Fragment) fragment).commit();
        // Updated right after the commit so the next advance computes its successor from this
        // step.
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public View findCachedViewById(final int id) {
        // Activity-level cache of findViewById results kept for the activity's lifetime; a null
        // result reads back as a miss and is looked up again.
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private HashMap viewCache;
}
