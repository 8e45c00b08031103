/*
 * Opens the settings screen afresh before each test and clicks its entries by preference key
 * through click, which finds the entry's row in the list and performs an item click as a tap
 * would. Each test then checks one effect: the analytics switch reaches the container's
 * FirebaseAnalytics, also for a newly attached App; the fade-out picker's value lands in the
 * default shared preferences; the tiles and logging entries start their activity or service; the
 * data entry clears the app's user data.
 */
package lighting.lumio.ui.settings;

import static lighting.lumio.TestLoopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.github.salomonbrys.kodein.TypeReference;
import com.google.firebase.analytics.FirebaseAnalytics;

import lighting.lumio.App;
import lighting.lumio.qs.TileSettingActivity;
import lighting.lumio.ui.logging.LoggingService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The settings screen's entries, clicked in its preference list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private App app;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void switchingAnalyticsOffStopsCollectionNowAndAfterARestart() {
        click("analytics");

        assertFalse(app.getKodein().Instance(new TypeReference<FirebaseAnalytics>() {}, null).isAnalyticsCollectionEnabled());
        // A new App attached to the same base context acts as the app after a restart; it reads
        // the same stored preferences, so its analytics must start off as well.
        App next = new App();
        ReflectionHelpers.callInstanceMethod(next, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
        assertFalse(next.getKodein().Instance(new TypeReference<FirebaseAnalytics>() {}, null).isAnalyticsCollectionEnabled());
    }

    @Test
    public void theFadeOutMinutesPickedAreWhatTheSleepTimerReads() {
        click("room_fade_out_time");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // picker walks the dialog's views to the first NumberPicker; 45 differs from the fallback
        // of 30 read below, so a missed write fails the check.
        picker(dialog.getWindow().getDecorView()).setValue(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets what the button click posted to the main looper run before the preference is read.
        idle();

        // MainActivity and RoomActivity read the sleep timer's minutes like this.
        assertEquals(45, PreferenceManager.getDefaultSharedPreferences(app).getInt("room_fade_out_time", 30));
    }

    @Test
    public void theTilesEntryOpensTheTileSettings() {
        click("tiles");

        // Robolectric records started activities rather than launching them, so the check reads
        // the recorded intent's component.
        assertEquals(TileSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoggingEntryStartsLoggingAndClosesTheSettings() {
        click("logging");

        // The service start is recorded on the application, not on the activity.
        assertEquals(LoggingService.class.getName(), shadowOf((Application) app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDataEntryClearsTheAppsData() {
        click("data");

        // The shadow ActivityManager records the clearApplicationUserData call, which this reads
        // back.
        assertTrue(shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    /** Clicks the entry's row in the preference list, as a tap does. */
    private void click(String key) {
        // Only adapter items that are a Preference with this key match; other rows are skipped.
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                // Building the row with getView and passing it to performItemClick makes the list
                // call its item click listener, then idle runs what that posted.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // An unknown key fails with the key in the message.
        throw new AssertionError("No entry " + key);
    }

    /**
     * Depth-first search for the first NumberPicker under view; a leaf that is not a picker ends
     * the loop at once and gives null.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
