package lighting.lumio.ui.style;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Sets the transitions of a dialog that opens from a card-like view rather than a floating action
 * button.
 */
public final class StatusBarStyler {

    private StatusBarStyler() {
    }

    /**
     * The dialog's shared-element transitions morph from a view of the given colour and corner
     * radius (in pixels) into the dialog, and back on return.
     */
    public static void applyStatusBar(Activity activity, @Nullable View target, @ColorInt int color, int cornerRadius) {
        ColorMorph.install(activity.getWindow(), target, color, 0, cornerRadius);
    }
}
