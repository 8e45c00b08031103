package lighting.lumio.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * The interpolator of the app's UI motion.
 */
public final class InterpolatorUtils {

    private InterpolatorUtils() {
    }

    /**
     * Fast out, slow in: quick to leave the start and easing into the end.
     */
    public static Interpolator getInterpolator(Context context) {
        return AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
    }

    /** Callers' names for {@link #getInterpolator(Context)}. */
    public static Interpolator createInterpolator(Context context) {
        return getInterpolator(context);
    }

    public static Interpolator getDefaultInterpolator(Context context) {
        return getInterpolator(context);
    }
}
