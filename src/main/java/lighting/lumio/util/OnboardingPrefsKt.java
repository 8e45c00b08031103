package lighting.lumio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class OnboardingPrefsKt {

	public static final void markOnboardingPerformed(Context context) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences prefs = context.getSharedPreferences("onboarding", 0);
		Editor editor = prefs.edit();
		// apply() persists asynchronously, but reads in the same process see true at once.
		editor.putBoolean("performed", true).apply();
	}

	public static final boolean isOnboardingPerformed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("onboarding", 0);
		return prefs.getBoolean("performed", false);
	}
}
