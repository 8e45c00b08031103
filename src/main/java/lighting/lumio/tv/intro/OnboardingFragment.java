package lighting.lumio.tv.intro;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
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
import lighting.lumio.tv.BaseDetailsFragment;
import lighting.lumio.tv.actions.GuidedActionHelper;

public final class OnboardingFragment extends BaseDetailsFragment {
    /**
     * The ids must differ, because onActionChanged picks the text to show by comparing against
     * them.
     */
    private static final long PRIVACY_ACTION_ID = 1;
    private static final long TERMS_ACTION_ID = 0;
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final long access$getTermsId(Companion companion) {
            return companion.getTermsId();
        }

        public static final long access$getPrivacyId(Companion companion) {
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
        return (GuidanceStylist) new OnboardingStylist();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views here keeps later lookups from returning views of the destroyed
        // hierarchy.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // The cache is created lazily, so it may still be null here.
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        // The container is emptied before anything is added, so at most one text view shows at a
        // time.
        LayoutInflater inflater = LayoutInflater.from((Context) getActivity());
        ((FrameLayout) _$_findCachedViewById(R.id.customLayoutContainer)).removeAllViews();
        // A null action throws NullPointerException after the container has already been cleared.
        if (action == null) {
            Intrinsics.throwNpe();
        }
        // Terms and privacy inflate the same scrollable layout and differ only in the string
        // resource rendered as HTML.
        if (action.getId() == Companion.access$getTermsId(Companion)) {
            View inflatedLayout = inflater.inflate(R.layout.fragment_content_scrollable_text, null, false);
            Intrinsics.checkExpressionValueIsNotNull(inflatedLayout, "inflatedLayout");
            TextView contentText = (TextView) inflatedLayout.findViewById(R.id.contentText);
            Intrinsics.checkExpressionValueIsNotNull(contentText, "inflatedLayout.contentText");
            contentText.setText((CharSequence) Html.fromHtml(getString(R.string.onboarding_terms_of_service_text)));
            ((FrameLayout) _$_findCachedViewById(R.id.customLayoutContainer)).addView(inflatedLayout);
        } else if (action.getId() == Companion.access$getPrivacyId(Companion)) {
            View inflatedLayout = inflater.inflate(R.layout.fragment_content_scrollable_text, null, false);
            Intrinsics.checkExpressionValueIsNotNull(inflatedLayout, "inflatedLayout");
            TextView contentText = (TextView) inflatedLayout.findViewById(R.id.contentText);
            Intrinsics.checkExpressionValueIsNotNull(contentText, "inflatedLayout.contentText");
            contentText.setText((CharSequence) Html.fromHtml(getString(R.string.onboarding_privacy_text)));
            ((FrameLayout) _$_findCachedViewById(R.id.customLayoutContainer)).addView(inflatedLayout);
        }
        // Made visible even when the id matches neither action, in which case it stays empty.
        FrameLayout customLayoutContainer = (FrameLayout) _$_findCachedViewById(R.id.customLayoutContainer);
        Intrinsics.checkExpressionValueIsNotNull(customLayoutContainer, "customLayoutContainer");
        customLayoutContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(actions, "actions");
        // Terms is added first, then privacy, so actions keeps that order.
        long termsId = Companion.access$getTermsId(Companion);
        String string = getResources().getString(R.string.onboarding_terms_of_service);
        Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(R.st…oarding_terms_of_service)");
        // Mask 248 sets bits 8, 16, 32, 64 and 128. So description, checkSetId and subActions are
        // null, editable is false and enabled is true.
        GuidedActionHelper.addAction$default(this, actions, termsId, string, null, null, false, false, null, 248, null);
        long privacyId = Companion.access$getPrivacyId(Companion);
        String string2 = getResources().getString(R.string.onboarding_privacy_policy);
        Intrinsics.checkExpressionValueIsNotNull(string2, "resources.getString(R.st…nboarding_privacy_policy)");
        GuidedActionHelper.addAction$default(this, actions, privacyId, string2, null, null, false, false, null, 248, null);
    }

    @Override
    public StatefulLayout getStatefulLayout() {
        // Null before the view exists or when the id is absent from it.
        return (StatefulLayout) _$_findCachedViewById(R.id.stateful_view);
    }

    // Looks up a view by id once and caches it for later calls.
    public View _$_findCachedViewById(int i) {
        // Misses are looked up in the current view. If there is no view yet, null is returned and
        // nothing is cached.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            // A null result is stored too, but it reads as a miss, so the lookup repeats next
            // time.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
