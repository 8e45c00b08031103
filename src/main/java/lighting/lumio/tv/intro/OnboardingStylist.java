package lighting.lumio.tv.intro;

import android.support.v17.leanback.widget.GuidanceStylist;

import lighting.lumio.R;

/**
 * Overrides only onProvideLayoutId, which returns the fragment_base_guidance layout.
 */
public final class OnboardingStylist extends GuidanceStylist {
    OnboardingStylist() {
    }

    @Override // android.support.v17.leanback.widget.GuidanceStylist
    public int onProvideLayoutId() {
        return R.layout.fragment_base_guidance;
    }
}
