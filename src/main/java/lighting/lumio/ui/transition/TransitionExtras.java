package lighting.lumio.ui.transition;

import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

/**
 * Extras telling a dialog that it opens from a floating action button: the button's colour and
 * icon, so the dialog's shared-element transition starts from how the button looks.
 */
public final class TransitionExtras {
    public static final String EXTRA_COLOR = "lighting.lumio.transition.COLOR";
    public static final String EXTRA_ICON = "lighting.lumio.transition.ICON";

    private TransitionExtras() {
    }

    public static void addExtras(Intent intent, @ColorInt int color, @DrawableRes int icon) {
        intent.putExtra(EXTRA_COLOR, color);
        intent.putExtra(EXTRA_ICON, icon);
    }

    public static boolean hasExtras(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_COLOR) && intent.hasExtra(EXTRA_ICON);
    }
}
