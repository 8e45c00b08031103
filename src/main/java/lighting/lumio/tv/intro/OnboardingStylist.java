package lighting.lumio.tv.intro;

import android.support.v17.leanback.widget.s;

import lighting.lumio.R;

/**
 * Overrides only b, which returns the fragment_base_guidance layout.
 */
public final class OnboardingStylist extends s {
    OnboardingStylist() {
    }

    @Override // android.support.v17.leanback.widget.s
    public int b() {
        return R.layout.fragment_base_guidance;
    }
}
