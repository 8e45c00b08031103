package lighting.lumio.ui.style;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;

import lighting.lumio.ui.transition.TransitionExtras;

/**
 * Tells whether a dialog opens from a floating action button, and if so sets its transitions.
 */
public final class StatusBarState {

    private StatusBarState() {
    }

    /**
     * True when the activity's intent carries a button's colour and icon
     * ({@link TransitionExtras}): its shared-element transitions then morph from that round button
     * into the dialog. False, with nothing set, otherwise. Without a target the transitions apply
     * to the views the layout names for them.
     */
    public static boolean isSet(Activity activity, @Nullable View target) {
        Intent intent = activity.getIntent();
        if (!TransitionExtras.hasExtras(intent)) {
            return false;
        }
        int color = intent.getIntExtra(TransitionExtras.EXTRA_COLOR, Color.TRANSPARENT);
        int icon = intent.getIntExtra(TransitionExtras.EXTRA_ICON, 0);
        ColorMorph.install(activity.getWindow(), target, color, icon, -1);
        return true;
    }
}
