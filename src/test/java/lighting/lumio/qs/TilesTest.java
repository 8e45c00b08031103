/*
 * Drives the quick-settings tile services for slots 0, 2, 3 and 5 and the all-lights tile through
 * Robolectric, each bound with the two extras the tile host passes. setUp clears the Realm,
 * registers a connected Wi-Fi network, starts a fresh StandInBridge and pairs with it, so every
 * test begins with the bridge's three lights stored. Tests then build rooms from those lights, put
 * room ids into TileRepository slots and call the tile's lifecycle methods. They poll the bridge's
 * own light state and the Tile object with waitFor until the effects arrive.
 */
package lighting.lumio.qs;

import static lighting.lumio.BridgePairing.pair;
import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.R;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.manager.RoomManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.bridge.StandInBridge;

/** The quick-settings tiles, bound as the system's tile host binds them, against a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TilesTest {
    /**
     * Shared by all tests, so each test's bridge gets its own last MAC byte (the first 01, the
     * next 02, written as two hex digits by %02x), and lamp ids built as mac-index differ from
     * test to test.
     */
    private static final AtomicInteger bridges = new AtomicInteger();

    private App app;
    private StandInBridge bridge;
    private LightingManager lighting;
    private RoomManager rooms;
    private TileRepository slots;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        // Deletes the Realm the app's Kodein configuration points to, so rooms and lights stored
        // by an earlier test are gone before pairing.
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The tiles read connectivity, and the offline test later adds a disconnected info for the
        // same network 7 to turn this state around.
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(7), wifi);
        bridge = new StandInBridge(String.format("00:17:88:00:90:%02x", bridges.incrementAndGet())).start(0);
        lighting = app.getKodein().Instance(new DeviceManagerTypeToken(), null);
        rooms = app.getKodein().Instance(new RoomManagerTypeToken(), null);
        slots = app.getKodein().Instance(new TileRepositoryTypeToken(), null);
        // Adds the bridge by its host and pairs with it, which stores its lights (1 and 3 on, 2 off).
        pair(lighting, bridge);
    }

    @After
    public void tearDown() {
        // Stops the bridge's server, so the next test's setUp can start its own bridge.
        bridge.stop();
    }

    @Test
    public void aTileWithASavedRoomTogglesItsLampsAndShowsTheirState() {
        String living = createRoom("Living", "1", "2");
        // Room ids are kept per slot number; the test expects LightsTileService3 to read slot 3.
        slots.setGroupId(3, living);
        TileService tile = bind(LightsTileService3.class);
        Tile qs = tile.getQsTile();

        tile.onStartListening();
        // The tile is active at first because lamp 1 of the room is on, even though lamp 2 is off.
        waitFor(() -> qs.getState() == Tile.STATE_ACTIVE && "Living".contentEquals(qs.getLabel()));

        // With both off the click turns both on; the next one turns both off. (The ceiling is switched off first: a click
        // that leaves a lamp as it was sends a request the next click could overtake.)
        switchOff("1");
        tile.onClick();
        // The bridge's state is read here, not the app's store, so this only shows that the
        // requests arrived.
        waitFor(() -> isOn("1") && isOn("2"));
        // The next click decides from the stored lamps, so it waits until the store has both on.
        waitFor(() -> !LampControlKt.anyOff(first(rooms.room(living)).getLamps()));
        tile.onClick();
        // Both lamps of the room go off, and the tile turns inactive once the service sees no lamp
        // on.
        waitFor(() -> !isOn("1") && !isOn("2") && qs.getState() == Tile.STATE_INACTIVE);
        // Lamp 3 is not in the room, so the tile never touches it and it stays on from setUp.
        assertTrue(isOn("3"));
        tile.onStopListening();
    }

    @Test
    public void aTileWithoutARoomAsksForOneThenSavesAndTogglesIt() {
        createRoom("Hall", "3");
        String living = createRoom("Living", "1", "2");
        TileService tile = bind(LightsTileService0.class);
        Tile qs = tile.getQsTile();

        // onTileAdded is called before listening, as the host does when the tile is first placed.
        tile.onTileAdded();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, qs.getState());
        // With no room in slot 0, the tile shows a prompt label and the add icon instead of a
        // room's name.
        assertEquals(app.getString(R.string.qs_tile_click_to_choose), qs.getLabel().toString());
        assertEquals(R.drawable.qs_tile_add, qs.getIcon().getResId());

        tile.onClick();
        // The click opens a dialog; its RecyclerView is found by walking the dialog window's view
        // tree.
        RecyclerView shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Rows bind asynchronously, so the test waits until both rooms, Hall and Living, are laid
        // out.
        waitFor(() -> shown.getChildCount() == 2);
        View row = rowNamed(shown, "Living");
        assertEquals("2 lights", ((TextView) row.findViewById(R.id.lights)).getText().toString());
        // Each row's oval has its own room's colour (the hall's light is white, the living room's warm).
        assertEquals(first(rooms.room(living)).getColorValue(), iconColour(row));
        assertEquals(0xffffffff, iconColour(rowNamed(shown, "Hall")));
        row.performClick();

        // Choosing a row saves the room's id in slot 0 and toggles its lamps at once: lamp 1 was
        // on and lamp 2 off, yet both end on.
        waitFor(() -> living.equals(slots.getGroupId(0)) && isOn("1") && isOn("2"));
        // The dialog closes after a room is chosen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAllLightsTileTogglesEveryLight() {
        TileService tile = bind(LightsTileServiceAll.class);
        Tile qs = tile.getQsTile();

        tile.onStartListening();
        waitFor(() -> qs.getState() == Tile.STATE_ACTIVE);
        // After these two switches all three lights are off, since lamp 2 was already off from
        // setUp.
        switchOff("1");
        switchOff("3");
        tile.onClick();
        // Also waits for the app's stored lights to show none off, because the second click
        // decides from the store.
        waitFor(() -> isOn("1") && isOn("2") && isOn("3") && !LampControlKt.anyOff(first(lighting.getLights())));
        tile.onClick();
        waitFor(() -> !isOn("1") && !isOn("2") && !isOn("3") && qs.getState() == Tile.STATE_INACTIVE);
    }

    @Test
    public void aRoomTileIsUnavailableOffline() {
        slots.setGroupId(2, createRoom("Living", "1", "2"));
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Registers network 7 again, now disconnected, so the room tile can no longer reach the
        // bridge.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(7), off);
        TileService tile = bind(LightsTileService2.class);
        Tile qs = tile.getQsTile();

        tile.onStartListening();
        // Offline, the tile is unavailable and shows its own icon, whatever state the lamps have.
        waitFor(() -> qs.getState() == Tile.STATE_UNAVAILABLE);
        assertEquals(R.drawable.qs_tile_unavailable, qs.getIcon().getResId());
    }

    @Test
    public void removingATileClearsItsSlot() {
        TileService tile = bind(LightsTileService5.class);
        // onTileAdded writes the slot's added_5 flag into the sq_tiles preferences before any room
        // is saved.
        tile.onTileAdded();
        slots.setGroupId(5, createRoom("Living", "1"));
        assertTrue(app.getSharedPreferences("sq_tiles", Context.MODE_PRIVATE).getBoolean("added_5", false));

        // Removing the tile clears both the saved room and the added flag, so a re-added tile
        // starts by asking for a room.
        tile.onTileRemoved();

        assertNull(slots.getGroupId(5));
        assertFalse(app.getSharedPreferences("sq_tiles", Context.MODE_PRIVATE).contains("added_5"));
    }

    /** Creates the service and binds it with the host's extras, as the system's tile host does. */
    private static <T extends TileService> T bind(Class<T> service) {
        Bundle extras = new Bundle();
        // The service's bind takes the host binder from EXTRA_SERVICE and its token from
        // EXTRA_TOKEN; a plain Binder is enough for the token.
        extras.putBinder(TileService.EXTRA_SERVICE, new Host());
        extras.putBinder(TileService.EXTRA_TOKEN, new Binder());
        // create then bind runs onCreate and onBind, as the host does before it calls onTileAdded
        // or onStartListening.
        return Robolectric.buildService(service, new Intent().putExtras(extras)).create().bind().get();
    }

    /** The tile host's side: it hands out no tile of its own and accepts the service's dialog. */
    private static final class Host extends IQSService.Stub {
        @Override public Tile getTile(IBinder token) { return null; }
        /**
         * Updates are ignored here, so the tests read the state, label and icon straight from the
         * service's Tile object.
         */
        @Override public void updateQsTile(Tile tile, IBinder token) { }
        @Override public void updateStatusIcon(IBinder token, Icon icon, String contentDescription) { }
        @Override public void onShowDialog(IBinder token) { }
        @Override public void onStartActivity(IBinder token) { }
        @Override public void startActivity(IBinder token, PendingIntent intent) { }
        @Override public boolean isLocked() { return false; }
        @Override public boolean isSecure() { return false; }
        @Override public void startUnlockAndRun(IBinder token) { }
        @Override public void onDialogHidden(IBinder token) { }
        @Override public void onStartSuccessful(IBinder token) { }
    }

    /**
     * Depth-first search for the first RecyclerView under root; returns null when none is found in
     * the whole tree.
     */
    private static RecyclerView find(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only rows the list has laid out as children are searched; a missing name fails the test with
     * an AssertionError naming it.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("No row " + name);
    }

    private static int iconColour(View row) {
        // The icon's background is a GradientDrawable; getColor returns its ColorStateList, and
        // its default colour is the oval's fill.
        return ((GradientDrawable) row.findViewById(R.id.icon).getBackground()).getColor().getDefaultColor();
    }

    /** Turns the lamp off through the app and waits until the bridge's answer is stored. */
    private void switchOff(String index) {
        // Lamp ids are the bridge's MAC, a dash, then the bridge's light index, for example mac-1
        // for the ceiling.
        first(lighting.setLightState(first(lighting.getLight(bridge.getMac() + "-" + index)), LightState.Companion.ofPower(false)));
    }

    private boolean isOn(String index) {
        // Reads the bridge's own record for the light, not what the app has stored.
        return bridge.getLightState(index).get("on").getAsBoolean();
    }

    private String createRoom(String name, String... indices) {
        List<Lamp> lamps = new ArrayList<>();
        for (String index : indices) {
            // Each index is resolved through the same mac-index id, so a room is made from the
            // lamps stored at pairing.
            lamps.add(first(lighting.getLight(bridge.getMac() + "-" + index)));
        }
        // Returns the id the room manager emits for the new room, which the tests put into tile
        // slots.
        return first(rooms.createRoom(name, lamps));
    }
}
