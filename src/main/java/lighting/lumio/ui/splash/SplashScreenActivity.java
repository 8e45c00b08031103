package lighting.lumio.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lighting.lumio.ui.MainActivity;
import lighting.lumio.ui.onboarding.OnboardingActivity;
import lighting.lumio.util.OnboardingPrefsKt;

/**
 * Launch screen that forwards either to the main screen or to the onboarding.
 */
public final class SplashScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Go to the main screen once onboarding has been done, otherwise start the onboarding
        Intent intent;
        if (OnboardingPrefsKt.isOnboardingPerformed(this)) {
            intent = MainActivity.Companion.createIntent(this);
        } else {
            intent = new Intent(this, OnboardingActivity.class);
        }

        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the main screen or the
        // onboarding does not return to it.
        finish();
    }
}
