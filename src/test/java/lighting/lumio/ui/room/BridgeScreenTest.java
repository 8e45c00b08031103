package lighting.lumio.ui.room;

import static lighting.lumio.BridgePairing.pair;
import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.idleFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.manager.Room;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.manager.SceneManager;
import lighting.lumio.ui.room.detail.DeviceManagerKey;
import lighting.lumio.ui.room.detail.RoomManagerKey;
import lighting.lumio.ui.room.detail.SceneManagerKey;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.bridge.StandInBridge;

/**
 * The room, scene and light screens run in the App's container against the Realm stand-in and a
 * stand-in bridge on 127.0.0.1 whose three lights (1 and 2 colour, 3 dimmable) are stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public abstract class BridgeScreenTest {
    /**
     * Shared by all tests so each bridge gets its own MAC, the count filling the last part in two
     * hex digits: the third bridge is 00:17:88:00:40:03. Lamp ids are built from the MAC, so they
     * also differ between tests.
     */
    private static final AtomicInteger bridges = new AtomicInteger();

    protected App app;
    protected StandInBridge bridge;
    protected DeviceManager lighting;
    protected RoomManager rooms;
    protected SceneManager scenes;
    /**
     * Only the most recently started screen is kept, so tearDown closes that one alone.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        // Deleting the Realm file of the container's configuration keeps rooms and lamps from an
        // earlier test out of this one.
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        bridge = new StandInBridge(String.format("00:17:88:00:40:%02x", bridges.incrementAndGet())).start(0);
        lighting = app.getKodein().Instance(new DeviceManagerKey(), null);
        rooms = app.getKodein().Instance(new RoomManagerKey(), null);
        scenes = app.getKodein().Instance(new SceneManagerKey(), null);
        // Adds the bridge by its host and pairs with it, which stores its lights.
        pair(lighting, bridge);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing, stopping and destroying in this order runs the screen's own shutdown
            // callbacks before the bridge goes away.
            controller.pause().stop().destroy();
        }
        bridge.stop();
    }

    /** Starts the screen from its intent and lets it settle. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the create, start and resume steps in turn.
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        controller = started;
        // Idling for a second lets the screen's first loads from the managers arrive before the
        // test looks at its views.
        idleFor(1000);
        return started.get();
    }

    protected Lamp lamp(String index) {
        // Lamp ids are the bridge's MAC, a dash and the index: index "2" on the first bridge is
        // 00:17:88:00:40:01-2. first takes the lookup's first result.
        return first(lighting.getLight(bridge.getMac() + "-" + index));
    }

    protected Room room(String id) {
        return first(rooms.room(id));
    }

    /**
     * Returns the new room's id; createRoom("Living", "1", "2") makes a room of the two colour
     * lamps.
     */
    protected String createRoom(String name, String... indices) {
        List<Lamp> lamps = new ArrayList<>();
        for (String index : indices) {
            lamps.add(lamp(index));
        }
        return first(rooms.createRoom(name, lamps));
    }

    protected JsonObject light(String index) {
        return bridge.getLightState(index);
    }

    protected boolean isOn(String index) {
        return light(index).get("on").getAsBoolean();
    }

    protected static View item(RecyclerView list, int position) {
        // Scrolling first and idling briefly lets the row be bound and laid out;
        // findViewHolderForAdapterPosition gives null for an unbound position.
        list.scrollToPosition(position);
        idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void type(EditText field, String text) {
        // setText fires the field's text watchers as typing would, without key events.
        field.setText(text);
    }

    /** Presses the positive button of the confirmation dialog on screen. */
    protected static void confirm() {
        // Idles the main looper first so any pending work that shows the dialog has run before its
        // button is looked up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
