/*
 * Stores whether onboarding has been performed as the boolean "performed" in the private
 * "onboarding" preferences file. The read defaults to false, and marking writes asynchronously
 * through apply.
 */
package lighting.lumio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class OnboardingPrefsKt {

	public static final void markOnboardingPerformed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("onboarding", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("performed", true).apply();
	}

	public static final boolean isOnboardingPerformed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("onboarding", Context.MODE_PRIVATE);
		return prefs.getBoolean("performed", false);
	}
}
