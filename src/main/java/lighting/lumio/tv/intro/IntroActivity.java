/*
 * Launches the onboarding flow. onCreate puts a PrivacyConsentFragment guided step into the
 * fragment manager, and the companion's createIntent builds the Intent that opens this activity.
 */
package lighting.lumio.tv.intro;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;

public final class IntroActivity extends Activity {
    public static final Companion Companion = new Companion(null);

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the restored fragment is already present, and
        // adding it again would stack a second PrivacyConsentFragment.
        if (savedInstanceState == null) {
            GuidedStepFragment.add(getFragmentManager(), new PrivacyConsentFragment());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Requires a non-null context. FLAG_ACTIVITY_CLEAR_TOP makes the launch close any
         * activities above an existing IntroActivity in the task, instead of stacking another copy
         * on top of them.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
    }
}
