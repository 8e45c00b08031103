/*
 * First onboarding step, which shows the privacy text with clickable links and two buttons. Cancel
 * closes onboarding through the base class without marking it performed, and accept asks the
 * activity for the next step.
 */
package lighting.lumio.ui.onboarding;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import lighting.lumio.R;

public final class PrivacyFragment extends BaseOnboardingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.onboarding_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView welcomeText = (TextView) viewById(R.id.welcome_text);
        Intrinsics.checkExpressionValueIsNotNull(welcomeText, "welcome_text");
        // Without this movement method, links in the text would show but not respond to taps.
        welcomeText.setMovementMethod(LinkMovementMethod.getInstance());

        ((Button) viewById(R.id.cancel_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Unlike skipping, this path does nothing to record onboarding as
                        // performed.
                        finishOnboarding();
                    }
                });

        ((Button) viewById(R.id.accept_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // From this step the activity chooses light search when a network is
                        // connected and the Wi-Fi check otherwise.
                        goToNextStep();
                    }
                });
    }

    /**
     * Returns null without caching while getView() is null, so a later call tries again.
     */
    @Override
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
            // A missing id stores null, which reads back as a miss, so that id is searched again
            // on every call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Emptied on every call so views from an old view tree are not handed back later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Maps each view id to the view found in the current view tree; the map is created on the
     * first lookup.
     */
    private HashMap viewCache;
}
