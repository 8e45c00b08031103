package lighting.lumio.ui.onboarding;

import android.support.v4.app.k;
import android.view.View;

import com.b.c.a.i;
import com.b.c.a.j;

import java.util.HashMap;

/**
 * Shared base for the onboarding steps; navigation calls are passed to the hosting
 * OnboardingActivity.
 */
public class BaseOnboardingFragment extends com.d.a.b.a.c_2 implements j {

    private final i presenter = new i(com.b.c.a.a.a_2.a(this));

    @Override
    public i F_() {
        return presenter;
    }

    /**
     * This and the two methods below do nothing when n() gives anything other than an
     * OnboardingActivity, null included.
     */
    public final void goToNextStep() {
        k activity = n();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.advance();
        }
    }

    /**
     * Ends onboarding as performed and opens the main screen.
     */
    public final void skipToMain() {
        k activity = n();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.openMainActivity();
        }
    }

    /**
     * Leaves onboarding without marking it performed.
     */
    public final void finishOnboarding() {
        k activity = n();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.closeOnboarding();
        }
    }

    /**
     * Returns null without caching while u() has no view, so the lookup is tried again on a later
     * call.
     */
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = u();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void i() {
        super.i();
        clearViewCache();
    }

    private HashMap viewCache;
}
