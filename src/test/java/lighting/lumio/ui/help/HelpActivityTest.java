/*
 * Tests HelpActivity under Robolectric's default application. The feedback view must start a
 * chooser that wraps a send intent with a fixed address and subject, and the license item must
 * open OssLicensesMenuActivity. A RateDialogFragment shown on the activity must close, show again
 * and start a store intent on five stars. Each test builds its own activity, and idle drains the
 * main looper so that fragment transactions commit before the dialog is read.
 */
package lighting.lumio.ui.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import lighting.lumio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help screen and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void feedbackOpensAnEmailChooserAndTheMenuTheLicences() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        long now = SystemClock.uptimeMillis();
        // Only a DOWN touch is sent and the chooser is expected at once, so feedback reacts to the
        // touch itself; the chooser carries the send intent in EXTRA_INTENT.
        activity.findViewById(R.id.feedback).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.license);
        assertEquals(OssLicensesMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRateDialogClosesAndOpensAgainAndFiveStarsOpenTheStore() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // One fragment instance is shown twice, so closing it must leave it in a state that can be
        // shown again.
        RateDialogFragment dialog = new RateDialogFragment();

        dialog.show(activity.getFragmentManager(), "rate_dialog");
        idle();
        dialog.getDialog().findViewById(R.id.close_button).performClick();
        idle();
        // After closing and idling, the fragment is no longer added, which lets the same instance
        // be shown again below.
        assertFalse(dialog.isAdded());

        dialog.show(activity.getFragmentManager(), "rate_dialog");
        idle();
        dialog.getDialog().findViewById(R.id.rate_5_stars_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Five stars starts a VIEW intent whose data is the app's store page for its package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=lighting.lumio", store.getDataString());
    }

    private static void idle() {
        // Runs every task now queued on the main looper, so shown and dismissed dialogs settle
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
