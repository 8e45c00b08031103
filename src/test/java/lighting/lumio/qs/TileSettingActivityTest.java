package lighting.lumio.qs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;

import lighting.lumio.App;
import lighting.lumio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tiles' settings screen: a static text under a toolbar whose Up goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TileSettingActivityTest {

    @Test
    public void theScreenShowsItsTextAndUpGoesBack() {
        TileSettingActivity activity = Robolectric.buildActivity(TileSettingActivity.class,
                TileSettingActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        // The toolbar is the action bar and shows Up and the screen's title.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals("Quick settings tiles", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
