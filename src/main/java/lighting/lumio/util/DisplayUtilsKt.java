/*
 * Converts density-independent sizes to whole pixels, rounded to nearest, using system display
 * density.
 */
package lighting.lumio.util;

import android.content.res.Resources;

public final class DisplayUtilsKt {

	public static final int dpToPx(Number dp) {
		return (int)(dp.floatValue() * Resources.getSystem().getDisplayMetrics().density + 0.5F);
	}
}
