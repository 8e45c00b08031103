/*
 * Sends launch to the main screen when onboarding is recorded as performed, and to the intro
 * otherwise, then closes itself.
 */
package lighting.lumio.tv;

import android.app.Activity;
import android.os.Bundle;

import lighting.lumio.tv.intro.IntroActivity;
import lighting.lumio.tv.main.MainActivity;
import lighting.lumio.util.OnboardingPrefsKt;

/**
 * Opens the main screen if onboarding was done, the intro otherwise.
 */
public final class SplashActivity extends Activity {

    /**
     * companion object
     */
    public static final SplashCompanion companion = new SplashCompanion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OnboardingPrefsKt.isOnboardingPerformed(this)) {
            startActivity(MainActivity.companion.newIntent(this));
        } else {
            startActivity(IntroActivity.Companion.createIntent(this));
        }
        // finish() runs after startActivity, so pressing Back on the next screen does not return
        // to this screen, which has no content.
        finish();
    }

    /**
     * companion object
     */
    public static final class SplashCompanion {
        /**
         * Private constructor, so instances are created only inside SplashActivity, as the
         * companion field does.
         */
        private SplashCompanion() {
        }
    }
}
