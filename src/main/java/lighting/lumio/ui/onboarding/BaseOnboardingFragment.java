/*
 * Common base for every onboarding step. It gives subclasses' lazy lookups the app-wide Kodein
 * container, forwards navigation requests to the hosting OnboardingActivity, and keeps a cache of
 * views found by id. The cache fills on demand in viewById and is emptied in onDestroyView, so a
 * fragment whose view is rebuilt looks its views up again.
 */
package lighting.lumio.ui.onboarding;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.HashMap;

public class BaseOnboardingFragment extends RxFragment implements LazyKodeinAware {

    /**
     * Wraps the application container lazily, so nothing is resolved until a subclass first reads
     * an injected value.
     */
    private final LazyKodein kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));

    @Override
    public LazyKodein getKodein() {
        return kodein;
    }

    /**
     * This and the two methods below do nothing when getActivity() gives anything other than an
     * OnboardingActivity, null included.
     */
    public final void goToNextStep() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.advance();
        }
    }

    /**
     * Leaves onboarding for the main screen; the activity marks onboarding as performed before
     * starting it.
     */
    public final void skipToMain() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.openMainActivity();
        }
    }

    /**
     * Only finishes the activity, so unlike skipToMain nothing marks onboarding as performed.
     */
    public final void finishOnboarding() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof OnboardingActivity)) {
            activity = null;
        }

        OnboardingActivity onboarding = (OnboardingActivity) activity;
        if (onboarding != null) {
            onboarding.closeOnboarding();
        }
    }

    /**
     * Returns null without caching while getView() is null, so the lookup is tried again on a later
     * call.
     */
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id yields null here, and a stored null reads back as a miss, so that
            // lookup runs again on every call.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view tree is torn down, so a rebuilt view never gets views from the old
        // tree out of the cache.
        clearViewCache();
    }

    private HashMap viewCache;
}
