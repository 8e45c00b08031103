/*
 * Shows a guided step with two actions, terms of service and privacy policy. Focusing either one
 * fills customLayoutContainer with a scrollable text view holding the matching HTML string
 * resource, replacing whatever was there before. All view lookups go through findCachedViewById,
 * which keeps views per id until onDestroyView clears the cache. The theme and OnboardingStylist
 * set the step's look and its guidance layout.
 */
package lighting.lumio.tv.intro;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cz.kinst.jakub.view.StatefulLayout;

import java.util.HashMap;
import java.util.List;

import lighting.lumio.R;
import lighting.lumio.tv.BaseGuidedStepFragment;
import lighting.lumio.tv.actions.GuidedActionHelper;

public final class OnboardingFragment extends BaseGuidedStepFragment {
    /**
     * The ids must differ, because onGuidedActionFocused picks the text to show by comparing
     * against them.
     */
    private static final long PRIVACY_ACTION_ID = 1;
    private static final long TERMS_ACTION_ID = 0;
    public static final Companion Companion = new Companion(null);
    /**
     * Maps Integer view ids to the View found for them. It is created on first lookup and emptied,
     * not nulled, when the view is destroyed.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Goes through the private getter to the static field getter, so it yields
         * TERMS_ACTION_ID, which is 0. privacyId yields 1 in the same way.
         */
        public static final long termsId(Companion companion) {
            return companion.getTermsId();
        }

        public static final long privacyId(Companion companion) {
            return companion.getPrivacyId();
        }

        private final long getTermsId() {
            return OnboardingFragment.getTERMS_ACTION_ID();
        }

        private final long getPrivacyId() {
            return OnboardingFragment.getPRIVACY_ACTION_ID();
        }
    }

    public static final long getTERMS_ACTION_ID() {
        return TERMS_ACTION_ID;
    }

    public static final long getPRIVACY_ACTION_ID() {
        return PRIVACY_ACTION_ID;
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_Leanback_GuidedStep_Lumio;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new OnboardingStylist();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the hierarchy just destroyed. Without clearing, a later
        // onCreateView would be answered with stale views that are no longer on screen.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ((FrameLayout) findCachedViewById(R.id.customLayoutContainer)).removeAllViews();
        // A null action throws a NullPointerException here, after the container has already been
        // cleared.
        if (action == null) {
            Intrinsics.throwNpe();
        }
        if (action.getId() == Companion.termsId(Companion)) {
            // Inflated with no parent and then attached by addView, so the container supplies the
            // layout params.
            View inflatedLayout = inflater.inflate(R.layout.fragment_content_scrollable_text, null, false);
            Intrinsics.checkExpressionValueIsNotNull(inflatedLayout, "inflatedLayout");
            TextView contentText = inflatedLayout.findViewById(R.id.contentText);
            Intrinsics.checkExpressionValueIsNotNull(contentText, "inflatedLayout.contentText");
            // Html.fromHtml turns the markup in the string resource into styled text.
            contentText.setText(Html.fromHtml(getString(R.string.onboarding_terms_of_service_text)));
            ((FrameLayout) findCachedViewById(R.id.customLayoutContainer)).addView(inflatedLayout);
        } else if (action.getId() == Companion.privacyId(Companion)) {
            View inflatedLayout = inflater.inflate(R.layout.fragment_content_scrollable_text, null, false);
            Intrinsics.checkExpressionValueIsNotNull(inflatedLayout, "inflatedLayout");
            TextView contentText = inflatedLayout.findViewById(R.id.contentText);
            Intrinsics.checkExpressionValueIsNotNull(contentText, "inflatedLayout.contentText");
            contentText.setText(Html.fromHtml(getString(R.string.onboarding_privacy_text)));
            ((FrameLayout) findCachedViewById(R.id.customLayoutContainer)).addView(inflatedLayout);
        }
        FrameLayout customLayoutContainer = (FrameLayout) findCachedViewById(R.id.customLayoutContainer);
        Intrinsics.checkExpressionValueIsNotNull(customLayoutContainer, "customLayoutContainer");
        customLayoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(actions, "actions");
        // Terms is added first, so it is listed above privacy. Each addAction call uses the
        // defaults (enabled, not editable, check set 0) and pushes the whole list to the fragment.
        long termsId = Companion.termsId(Companion);
        String termsTitle = getResources().getString(R.string.onboarding_terms_of_service);
        Intrinsics.checkExpressionValueIsNotNull(termsTitle, "resources.getString(R.st…oarding_terms_of_service)");
        GuidedActionHelper.addAction(this, actions, termsId, termsTitle);
        long privacyId = Companion.privacyId(Companion);
        String privacyTitle = getResources().getString(R.string.onboarding_privacy_policy);
        Intrinsics.checkExpressionValueIsNotNull(privacyTitle, "resources.getString(R.st…nboarding_privacy_policy)");
        GuidedActionHelper.addAction(this, actions, privacyId, privacyTitle);
    }

    @Override
    public StatefulLayout getStatefulLayout() {
        // Returns null when called before the view exists or after it is destroyed.
        return (StatefulLayout) findCachedViewById(R.id.stateful_view);
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // With no root view, the method returns null and stores nothing, so a later call
            // retries the lookup.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A miss stores null, and the next get treats null as uncached, so lookups for missing
            // ids are repeated.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
