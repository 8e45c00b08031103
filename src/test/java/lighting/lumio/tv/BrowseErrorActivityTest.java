/*
 * Checks that BrowseErrorActivity ends with no ProgressBar in its browse fragment container once
 * 3000 ms of looper time have passed, both after being recreated and after being stopped and
 * restarted within that delay. spinners counts ProgressBars by walking the view tree recursively.
 */
package lighting.lumio.tv;

import static lighting.lumio.TestLoopers.idleFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import lighting.lumio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The TV error screen: a spinner for three seconds, then the error. */
@RunWith(RobolectricTestRunner.class)
public class BrowseErrorActivityTest {

    @Test
    public void aRecreatedScreenEndsOnTheErrorAlone() {
        ActivityController<BrowseErrorActivity> controller = Robolectric.buildActivity(BrowseErrorActivity.class).setup();

        // Recreated right after setup, before the three seconds are up.
        controller.recreate();
        idleFor(3000);

        assertEquals(0, spinners(controller.get().findViewById(R.id.main_browse_fragment)));
    }

    @Test
    public void aScreenLeftWithinTheDelaySwitchesOnceItIsBack() {
        ActivityController<BrowseErrorActivity> controller = Robolectric.buildActivity(BrowseErrorActivity.class).setup();

        // The screen is paused, saved and stopped before the delay ends; the switch is then
        // expected after it is back and another 3000 ms pass.
        controller.pause().saveInstanceState(new Bundle()).stop();
        idleFor(3000);
        controller.restart().start().resume();
        idleFor(3000);

        assertEquals(0, spinners(controller.get().findViewById(R.id.main_browse_fragment)));
    }

    private static int spinners(View view) {
        // Counts the view itself, then adds the counts of all its children, so nested spinners are
        // found.
        int count = view instanceof ProgressBar ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += spinners(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
