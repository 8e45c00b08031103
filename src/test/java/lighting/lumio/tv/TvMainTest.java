/*
 * Runs the TV MainActivity on a paired bridge with one room, Living, of lamps 1 and 2. It presses
 * cards and actions through the TvScreens helpers to check scenes, power and brightness steps,
 * deleting a room, creating one from the search orb, starting the screen-colour service and the
 * analytics setting. setUp waits for the room's row and for the app's sync-loop log line before
 * any test acts. Results are read from the bridge's light state and from the lights the app
 * stores.
 */
package lighting.lumio.tv;

import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.idle;
import static lighting.lumio.TestLoopers.waitFor;
import static lighting.lumio.tv.TvScreens.card;
import static lighting.lumio.tv.TvScreens.pressAction;
import static lighting.lumio.tv.TvScreens.pressCard;
import static lighting.lumio.tv.TvScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import lighting.lumio.App;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.Room;
import lighting.lumio.tv.main.MainActivity;
import lighting.lumio.tv.service.ScreenColorService;
import lighting.lumio.util.OnboardingPrefsKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import standin.bridge.StandInBridge;
import timber.log.Timber;

/** The TV's rows of rooms and their cards, against the Realm stand-in and a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TvMainTest {
    private App app;
    private StandInBridge bridge;
    private ActivityController<MainActivity> controller;
    private View rows;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        bridge = TvScreens.start(app);
        TvScreens.pair(app, bridge);
        TvScreens.createRoom(app, bridge, "Living", "1", "2");
        OnboardingPrefsKt.markOnboardingPerformed(app);
        // The resume starts a bridge sync; the tests begin once it is stored, so that its answer can't overwrite theirs
        AtomicBoolean synced = new AtomicBoolean();
        // A Timber tree sees every log message, and this one raises the flag when the sync loop
        // reports completion.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.equals("Sync loop completed")) synced.set(true);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        rows = controller.get().findViewById(android.R.id.content);
        waitFor(() -> text(rows, "Living") != null && synced.get());
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys in lifecycle order before the bridge goes away, so the
        // activity stops talking to it first.
        controller.pause().stop().destroy();
        bridge.stop();
        // Removes the watching tree, so the next test's flag is not raised by this test's logs.
        Timber.uprootAll();
    }

    @Test
    public void aSceneCardAppliesTheScene() {
        pressCard(rows, "Love");

        // Love is red, pink and purple: the first two go to the two lamps in turn (the ceiling is on already, so its
        // colour is waited for, not only its power).
        waitFor(() -> isOn("1") && isOn("2")
                && bridge.getLightState("1").get("hue").getAsInt() < 2000 && bridge.getLightState("2").get("hue").getAsInt() > 60000);
    }

    @Test
    public void powerAndBrightnessCardsSendTheirStates() {
        // The ceiling is on and the desk off, so the toggle turns both on.
        pressCard(rows, "On / off");
        // Waits for the app's stored desk lamp too, so the brightness step starts from a stored on
        // state.
        waitFor(() -> isOn("1") && isOn("2") && stored("2").isOn());

        // A step is a tenth of the range (254), about 25 on the bridge: the desk goes down one and up again.
        int desk = bri("2");
        float deskLevel = stored("2").getBrightness();
        pressCard(rows, "Darker");
        // From a bridge brightness of 200 the desk must reach 173 to 177, and the stored level
        // must fall by more than 0.05.
        waitFor(() -> Math.abs(bri("2") - (desk - 25)) <= 2 && stored("2").getBrightness() < deskLevel - 0.05F);
        pressCard(rows, "Brighter");
        // Brighter adds the same step back, ending within 2 of where the desk started.
        waitFor(() -> Math.abs(bri("2") - desk) <= 2);
    }

    @Test
    public void deletingTheLastRoomAfterConfirmingRemovesItsRowAndANewRoomShowsRowsAgain() {
        pressCard(rows, "Delete");
        // Deleting asks first; only the OK action removes the room.
        pressAction(rows, "OK");

        waitFor(() -> text(rows, "Living") == null);
        // The row is gone and the room manager also lists no rooms.
        assertTrue(first(TvScreens.roomManager(app).rooms()).isEmpty());

        createKitchenOfTheHallLamp();
        // With a room again, the room cards such as On / off reappear.
        waitFor(() -> card(rows, "On / off") != null);
    }

    @Test
    public void theSearchOrbCreatesARoomOfTheCheckedLampsAfterAPause() {
        createKitchenOfTheHallLamp();
        Room kitchen = null;
        for (Room room : first(TvScreens.roomManager(app).rooms())) {
            if (room.getName().equals("Kitchen")) kitchen = room;
        }
        // Lamp 3, named Hall, is the room's only lamp; if no Kitchen room exists, kitchen stays
        // null and the test fails here.
        assertEquals(bridge.getMac() + "-3", kitchen.getLamps().get(0).getId());
    }

    /** The search orb's step, paused and resumed once its lamps are listed, makes the room Kitchen of the lamp Hall. */
    private void createKitchenOfTheHallLamp() {
        searchOrb().performClick();
        idle();
        waitFor(() -> text(rows, "Hall") != null);
        // The pause and resume come after the lamp list is shown, and the step must still go on to
        // name and save.
        controller.pause().resume();

        pressAction(rows, "Room name");
        EditText name = editText(rows);
        name.setText("Kitchen");
        // The Done editor action commits the typed name before the lamp is checked.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        pressAction(rows, "Hall");
        pressAction(rows, "Save");

        // Done once the Kitchen row shows and the step's Save action is gone.
        waitFor(() -> text(rows, "Kitchen") != null && text(rows, "Save") == null);
    }

    @Test
    public void theScreenColourCardStartsTheServiceForTheRoomOnceConfirmed() {
        pressCard(rows, "Screen colour");
        pressAction(rows, "OK");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenColorService.class.getName(), started.getComponent().getClassName());
        // The service is started with the room's name, after the confirmation's OK.
        assertEquals("Living", started.getStringExtra(ScreenColorService.ROOM_NAME_KEY));
    }

    @Test
    public void theSettingsCardTurnsAnalyticsCollectionOff() {
        pressCard(rows, "Settings");
        pressAction(rows, "Send usage statistics");

        assertFalse(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        // The setting turns collection off in Firebase and stores false under the app's analytics
        // key, whose default here is true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(App.Companion.getAnalyticsActiveKey(), true));
    }

    private View searchOrb() {
        ArrayList<View> found = new ArrayList<>();
        // The orb is found by its content description, Search; get(0) throws if no view has it.
        rows.findViewsWithText(found, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static EditText editText(View root) {
        for (View view : root.getFocusables(View.FOCUS_FORWARD)) {
            // Returns the first visible EditText in focus order; a missing field fails the test.
            if (view instanceof EditText && view.getVisibility() == View.VISIBLE) return (EditText) view;
        }
        throw new AssertionError("No text field");
    }

    private boolean isOn(String index) {
        return bridge.getLightState(index).get("on").getAsBoolean();
    }

    /** The light's state as the app stored it. */
    private LightState stored(String index) {
        // Reads the state from the app's device manager, so tests can tell what was stored from
        // what reached the bridge.
        return first(TvScreens.deviceManager(app).getLight(bridge.getMac() + "-" + index)).getState();
    }

    private int bri(String index) {
        return bridge.getLightState(index).get("bri").getAsInt();
    }
}
