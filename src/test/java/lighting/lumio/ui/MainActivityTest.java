/*
 * Tests the home screen's room grid, card buttons, long-press delete, drag reordering and drawer.
 * setUp pairs a bridge so its lights are stored, and each test then builds rooms from those lights
 * before start() launches MainActivity and waits for the grid to show them. Light changes are
 * checked on the bridge through getLightState, and room changes through RoomManager. Manager
 * observables are read synchronously through first. tearDown destroys the activity before it stops
 * the bridge.
 */
package lighting.lumio.ui;

import static lighting.lumio.BridgePairing.pair;
import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.idle;
import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.R;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.manager.SceneManager;
import lighting.lumio.ui.about.AboutActivity;
import lighting.lumio.ui.discovery.LightSystemsActivity;
import lighting.lumio.ui.help.HelpActivity;
import lighting.lumio.ui.newversion.NewVersionActivity;
import lighting.lumio.ui.room.create.CreateRoomDialog;
import lighting.lumio.ui.settings.SettingsActivity;
import lighting.lumio.ui.supportlumio.SupportActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.bridge.StandInBridge;

/** The home screen's room grid and drawer, against the Realm stand-in and a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainActivityTest {
    /**
     * Shared across the tests in the JVM: each setUp takes the next suffix, so every test's bridge
     * gets a different MAC, and with it different light IDs of the form MAC-index.
     */
    private static final AtomicInteger bridges = new AtomicInteger();

    private App app;
    private StandInBridge bridge;
    private DeviceManager lighting;
    private RoomManager rooms;
    private SceneManager scenes;
    /**
     * Set only by start(); it stays null in tests that never launch the activity, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        // Deleting the Realm file before any manager reads it gives each test an empty store.
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        bridge = new StandInBridge(String.format("00:17:88:00:30:%02x", bridges.incrementAndGet())).start(0);
        // The managers are looked up with the same holder tokens that MainActivity declares, so
        // the test reads and writes through the bindings the activity uses.
        lighting = app.getKodein().Instance(new MainActivity.DeviceManagerHolder(), null);
        rooms = app.getKodein().Instance(new MainActivity.RoomManagerHolder(), null);
        scenes = app.getKodein().Instance(new MainActivity.SceneManagerHolder(), null);
        // Adds the bridge by its host and pairs with it, which stores its lights.
        pair(lighting, bridge);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy while the bridge is still up,
            // so its teardown does not run against a stopped server.
            controller.pause().stop().destroy();
        }
        bridge.stop();
    }

    @Test
    public void roomsShowAsCardsInTheirSortOrder() {
        String kitchen = createRoom("Kitchen", "1");
        String living = createRoom("Living", "2");
        String bath = createRoom("Bath", "3");
        // The sort positions differ from the creation order: the rooms are created Kitchen,
        // Living, Bath but get positions Bath 0, Kitchen 1, Living 2, so the assertion shows that
        // the grid follows the positions.
        first(rooms.updateSortPosition(bath, 0));
        first(rooms.updateSortPosition(kitchen, 1));
        first(rooms.updateSortPosition(living, 2));

        RecyclerView grid = start();

        List<String> titles = new ArrayList<>();
        // card() scrolls each position into view first, because a position that is not laid out
        // has no view holder to read.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) card(grid, i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Bath", "Kitchen", "Living"), titles);
    }

    @Test
    public void aCardsPowerAndSleepTimerSwitchItsLights() {
        // The ceiling is on and the desk off, so the toggle turns both on.
        createRoom("Living", "1", "2");
        // The fade-out preference is written before the activity starts, so the sleep timer's
        // switch-off completes within waitFor's limit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("room_fade_out_time", 1).apply();
        RecyclerView grid = start();

        card(grid, 0).findViewById(R.id.power).performClick();
        // Both lamps must end up on, which is checked on the bridge itself because the command
        // goes out asynchronously.
        waitFor(() -> isOn("1") && isOn("2"));

        card(grid, 0).findViewById(R.id.sleep_timer).performClick();
        waitFor(() -> !isOn("1") && !isOn("2"));
    }

    @Test
    public void aSceneSlotAppliesTheSceneItShows() {
        String roomId = createRoom("Living", "1", "2");
        // Love gets the earliest timestamp, so the first slot shows it whatever its place in the room's list.
        List<DeviceInfo> roomScenes = first(rooms.room(roomId)).getScenes();
        for (int i = 0; i < roomScenes.size(); i++) {
            DeviceInfo scene = roomScenes.get(i);
            // Love gets 0 and every other scene gets size minus its index, which is always at
            // least 1, so Love's timestamp is the lowest with no tie. Example with three scenes
            // and Love at index 1: timestamps 3, 0, 1.
            first(scenes.setSceneTimestamp(scene.getId(), scene.getName().equals("Love") ? 0 : roomScenes.size() - i));
        }
        RecyclerView grid = start();

        card(grid, 0).findViewById(R.id.scene1).performClick();

        // Love is red, pink and purple: the first two go to the two lamps in turn.
        waitFor(() -> isOn("1") && isOn("2") && hue("1") < 2000 && hue("2") > 60000);
    }

    @Test
    public void deleteRemovesTheSelectedRoom() {
        String kept = createRoom("Kitchen", "1");
        String living = createRoom("Living", "2");
        first(rooms.updateSortPosition(kept, 0));
        first(rooms.updateSortPosition(living, 1));
        RecyclerView grid = start();

        // A long press selects the second card, Living, so the delete item in the activity's menu
        // acts on it.
        card(grid, 1).performLongClick();
        shadowOf(controller.get()).clickMenuItem(R.id.delete);
        // Idling lets the confirmation dialog show, so getLatestDialog returns it rather than an
        // older one.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete runs asynchronously, so the stored room count is polled until only one room
        // remains.
        waitFor(() -> first(rooms.rooms()).size() == 1);
        assertEquals(kept, first(rooms.rooms()).get(0).getId());
    }

    @Test
    public void aDragStoresTheNewOrder() {
        String kitchen = createRoom("Kitchen", "1");
        String living = createRoom("Living", "2");
        first(rooms.updateSortPosition(kitchen, 0));
        first(rooms.updateSortPosition(living, 1));
        RecyclerView grid = start();
        View from = card(grid, 0);
        View to = card(grid, 1);
        // x and y are the centre of the first card; dx and dy reach the second card's origin plus
        // 10 px, so the last move ends inside the target. Example: cards at x 0 and 540, each 540
        // wide, give x 270, dx 550 and a final x of 820.
        float x = from.getX() + from.getWidth() / 2f;
        float y = from.getY() + from.getHeight() / 2f;
        float dx = to.getX() - from.getX() + 10;
        float dy = to.getY() - from.getY() + 10;

        // The grid's ItemTouchHelper picks the card up as a long press would, then it is moved onto the next card and dropped.
        long downTime = SystemClock.uptimeMillis();
        // The DOWN event gives ItemTouchHelper the pointer it tracks. startDrag then begins the
        // drag at once, without a long-press timeout. The helper is taken as the grid's first item
        // decoration, because ItemTouchHelper attaches itself as one.
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        ((ItemTouchHelper) grid.getItemDecorationAt(0)).startDrag(grid.getChildViewHolder(from));
        // Four quarter steps with 20 ms idles in between let the helper see the movement and swap
        // the cards while the dragged one crosses its neighbour.
        for (int step = 1; step <= 4; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of idling lets the drop animation finish, so the new order is handed to the
        // store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The drag swaps the two rooms: Living moves to 0 and Kitchen to 1.
        waitFor(() -> Long.valueOf(0).equals(first(rooms.room(living)).getSortPosition()));
        assertEquals(Long.valueOf(1), first(rooms.room(kitchen)).getSortPosition());
    }

    @Test
    public void theCreateButtonOpensTheRoomDialogOnceTheSplashHasEnded() {
        // start() idles two seconds of clock, and the assertion that follows shows the splash is
        // gone by then.
        start();
        MainActivity activity = controller.get();

        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        activity.findViewById(R.id.create_room_button).performClick();
        // CreateRoomDialog is started as an activity, so it shows up as the next started intent.
        assertEquals(CreateRoomDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndIsLogged() {
        start();
        MainActivity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The three arrays are parallel: index i gives the menu item, the screen it must open and
        // the item_name it must log.
        int[] items = {R.id.about, R.id.help, R.id.light_systems, R.id.new_version, R.id.settings, R.id.support};
        Class<?>[] screens = {AboutActivity.class, HelpActivity.class, LightSystemsActivity.class, NewVersionActivity.class, SettingsActivity.class, SupportActivity.class};
        String[] names = {"about", "help", "light_systems", "new_version", "settings", "support"};

        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item handler as a tap would, with no
            // flags.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(names[i], lastMenuEvent());
            // The screen's bar reads the drawer item's name, not the app's
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
            assertEquals(drawer.getMenu().findItem(items[i]).getTitle().toString(), screen.getSupportActionBar().getTitle().toString());
        }

        // Rating opens no screen. After idle commits the transaction, a fragment tagged
        // rate_dialog must exist.
        drawer.getMenu().performIdentifierAction(R.id.rating, 0);
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("rate_dialog"));
        assertEquals("rating", lastMenuEvent());
    }

    private String lastMenuEvent() {
        // The last event FirebaseAnalytics recorded must be named menu, and its item_name is
        // returned. With no logged events the get call throws.
        List<Pair<String, android.os.Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        Pair<String, android.os.Bundle> last = events.get(events.size() - 1);
        assertEquals("menu", last.first);
        return last.second.getString("item_name");
    }

    /** Starts the home screen and lets its splash finish and its grid lay out. */
    private RecyclerView start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of main-looper time let the splash's posted work run before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view);
        int count = first(rooms.rooms()).size();
        // The wait ends when the adapter holds every stored room and at least one child is laid
        // out. The count of zero case is exempt, because an empty grid never gets children.
        waitFor(() -> grid.getAdapter().getItemCount() == count && (count == 0 || grid.getChildCount() > 0));
        return grid;
    }

    private static View card(RecyclerView grid, int position) {
        // After the scroll, 50 ms of idling lets the grid lay out and bind that position;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean isOn(String index) {
        // This reads the bridge's record of the light, so it shows what the app actually sent.
        JsonObject state = bridge.getLightState(index);
        return state.get("on").getAsBoolean();
    }

    private int hue(String index) {
        return bridge.getLightState(index).get("hue").getAsInt();
    }

    /**
     * Lights are looked up by the MAC-index ID that pairing stored; the new room's ID is returned.
     */
    private String createRoom(String name, String... indices) {
        List<Lamp> lamps = new ArrayList<>();
        for (String index : indices) {
            lamps.add(first(lighting.getLight(bridge.getMac() + "-" + index)));
        }
        return first(rooms.createRoom(name, lamps));
    }
}
