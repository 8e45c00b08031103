/*
 * Empty handler for the thank-you dialog's OK button; the alert closes itself, and one shared
 * INSTANCE serves every dialog.
 */
package lighting.lumio.ui.supportlumio;

import android.content.DialogInterface;

final class ThankYouDismissListener implements DialogInterface.OnClickListener {
    public static final ThankYouDismissListener INSTANCE = new ThankYouDismissListener();
    ThankYouDismissListener() {
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
    }
}
