/*
 * Drives LightingManager's bridge operations against a StandInBridge on a local port: discovery,
 * search by host, connect, pairing, sync, state changes and renaming. Each test then checks both
 * what the bridge received and what the manager stored. Every test gets a bridge with a new id,
 * and tearDown deletes the default Realm store, so no stored device carries over. The connect and
 * pair helpers add the bridge in the order the manager needs: search by host, connect to store it
 * as unauthorized, press the link button, then pair. Async results go to TestSubscribers while the
 * main looper is idled by hand, so work posted to it runs while the test waits.
 */
package lighting.lumio.manager.hue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.manager.hue.api.portal.PortalClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import rx.Observable;
import rx.observers.TestSubscriber;
import standin.bridge.StandInBridge;

/** The bridge jobs of LightingManager, run against a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BridgeControlTest {
    /**
     * Shared by all tests of the class, so each setUp formats a different two-digit hex suffix
     * into the bridge id.
     */
    private static final AtomicInteger bridges = new AtomicInteger();

    private StandInBridge bridge;
    private LightingManager manager;

    @Before
    public void setUp() throws IOException {
        // Each test has a bridge of its own id, so stored bridges of other tests don't meet it.
        bridge = new StandInBridge(String.format("00:17:88:00:10:%02x", bridges.incrementAndGet())).start(0);
        // A new manager for each test; the store it reads was emptied by the previous tearDown.
        manager = new LightingManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        bridge.stop();
        // Back to a closed local port: a discovery still running must not reach the public portal
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, "http://127.0.0.1:9/discovery");
        // The store outlives the test's app: the next app starts from an empty one
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
    }

    @Test
    public void discoveryStoresTheBridgeFromThePortalListAsUnauthorized() {
        // Points the portal lookup at the discovery list the bridge itself serves.
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, bridge.getDiscoveryUrl());

        // Waits for one device only. The stream is then unsubscribed because discovery may still
        // be running, and tearDown's portal reset covers anything still in flight.
        TestSubscriber<Device> found = await(manager.discoverDevices(), 1);
        found.unsubscribe();

        assertEquals(bridge.getMac(), found.getOnNextEvents().get(0).getId());
        // Discovery alone stores the bridge, as UNAUTHORIZED because no user exists on it yet.
        assertEquals(ConnectionState.UNAUTHORIZED, stored(bridge.getMac()).getConnectionState());
    }

    @Test
    public void aBridgeSearchedByHostIsStoredOnConnect() {
        Device found = first(manager.searchDevices(bridge.getHost()));
        assertEquals("Stand-in bridge", found.getDeviceName());
        // A search result is not stored: getDevice emits null for its id until connectDevice has
        // run.
        assertNull(first(manager.getDevice(found.getDeviceId())));

        // Integer.MAX_VALUE values are never reached, so await waits for completion, an error or
        // the 15 s limit.
        await(manager.connectDevice(found), Integer.MAX_VALUE).assertCompleted();

        assertEquals(ConnectionState.UNAUTHORIZED, stored(bridge.getMac()).getConnectionState());
        assertEquals(bridge.getHost(), ((HueBridge) stored(bridge.getMac())).getIp());
    }

    @Test
    public void pairingWaitsForTheLinkButtonThenStoresTheUserAndSyncs() {
        Device found = connect();
        TestSubscriber<Object> pairing = new TestSubscriber<>();
        manager.pairDevice(found).toObservable().subscribe(pairing);
        // Runs the looper for 2.5 s with the link button unpressed. In that time the pairing must
        // neither end nor fail, and no user may be created.
        spin(2500);
        assertTrue(pairing.getCompletions() == 0 && pairing.getOnErrorEvents().isEmpty());
        assertTrue(bridge.getUsers().isEmpty());
        assertEquals(ConnectionState.UNAUTHORIZED, stored(bridge.getMac()).getConnectionState());

        bridge.pressLinkButton();
        // Pressing the button lets the waiting pairing create its user and complete.
        await(pairing, Integer.MAX_VALUE).assertCompleted();

        HueBridge paired = (HueBridge) stored(bridge.getMac());
        assertEquals(ConnectionState.READY, paired.getConnectionState());
        assertTrue(bridge.getUsers().contains(paired.getUsername()));
        // The sync that follows pairing has stored light 1 under its bridge name.
        assertEquals("Ceiling", stored(lightId("1")).getDeviceName());
    }

    @Test
    public void syncStoresLightsWithTheirStatesAndGroups() {
        pair();

        // Waits for the stream to end and expects exactly one name, this bridge's.
        TestSubscriber<String> names = await(manager.observeBridgeNames(), Integer.MAX_VALUE);

        names.assertValue("Stand-in bridge");
        // lightsOf counts only the lamps whose id starts with this bridge's MAC.
        assertEquals(3, lightsOf(first(manager.getLights())));
        // Light 1 is in colour temperature mode: ct 366 (about 2732 K) at bri 254
        LightState ceiling = ((Lamp) stored(lightId("1"))).getState();
        // 1 000 000 / 366 is about 2732.2, and the assertion allows a 1 K difference.
        assertEquals(1000000F / 366, ceiling.getTemperature(), 1F);
        assertEquals(1F, ceiling.getBrightness(), 0.01F);
        assertEquals(ConnectionState.READY, stored(lightId("3")).getConnectionState());
        LampGroup room = null;
        // Looks for the room whose id is the MAC followed by "-1"; room stays null if none
        // matches, and the next assertion then throws.
        for (LampGroup group : first(new RoomManager(RuntimeEnvironment.getApplication()).getRooms())) {
            if (group.getId().equals(bridge.getMac() + "-1")) room = group;
        }
        assertEquals("Living room", room.getName());
        assertEquals(2, room.getLamps().size());
    }

    @Test
    public void setLightStateSendsBridgeUnitsAndStoresThem() {
        pair();
        Lamp desk = (Lamp) stored(lightId("2"));

        // Switched on, brightness 0.5, hue 120, saturation 1; the last argument to setLightState
        // is null.
        await(manager.setLightState(desk, new LightState(true, 0.5F, 120F, 1F, null, null, null, null, null, null, null), null),
                Integer.MAX_VALUE).assertCompleted();

        JsonObject sent = bridge.getLightState("2");
        assertTrue(sent.get("on").getAsBoolean());
        // The expected values are the inputs scaled to bridge units: 0.5 × 254 = 127, 120 / 360 ×
        // 65535 = 21845 and 1 × 254 = 254.
        assertEquals(127, sent.get("bri").getAsInt());
        assertEquals(21845, sent.get("hue").getAsInt());
        assertEquals(254, sent.get("sat").getAsInt());
        LightState kept = ((Lamp) stored(lightId("2"))).getState();
        assertTrue(kept.isOn());
        // The store keeps the hue as it was given, 120, not the 21845 sent to the bridge.
        assertEquals(120F, kept.getHue(), 0.1F);
    }

    @Test
    public void renameChangesTheNameOnTheBridgeAndInStore() {
        pair();

        // The rename must change both the light's name on the bridge and the stored device name.
        await(manager.renameDevice(stored(lightId("1")), "Reading"), Integer.MAX_VALUE).assertCompleted();

        assertEquals("Reading", bridge.getLightName("1"));
        assertEquals("Reading", stored(lightId("1")).getDeviceName());
    }

    @Test
    public void aBridgeThatForgotTheUserIsMarkedUnauthorized() {
        HueBridge paired = pair();
        // Removes the stored username from the bridge's users before the names are fetched again.
        bridge.removeUser(paired.getUsername());

        // No name comes back for the unknown user, and the stored bridge is marked UNAUTHORIZED
        // instead.
        await(manager.observeBridgeNames(), Integer.MAX_VALUE).assertNoValues();

        assertEquals(ConnectionState.UNAUTHORIZED, stored(bridge.getMac()).getConnectionState());
    }

    @Test
    public void anUnreachableBridgeIsMarkedDisconnected() {
        pair();
        bridge.stop();

        // With the bridge stopped the fetch yields no names, and both the bridge and its lights
        // are stored as DISCONNECTED.
        await(manager.observeBridgeNames(), Integer.MAX_VALUE).assertNoValues();

        assertEquals(ConnectionState.DISCONNECTED, stored(bridge.getMac()).getConnectionState());
        assertEquals(ConnectionState.DISCONNECTED, stored(lightId("1")).getConnectionState());
    }

    @Test
    public void aLightTheBridgeNoLongerHasIsRefused() {
        pair();
        Lamp hall = (Lamp) stored(lightId("3"));
        bridge.removeLight("3");

        // Sends a state for a light the bridge no longer has; exactly one error is expected.
        TestSubscriber<?> result = await(manager.setLightState(hall, new LightState(false, null, null, null, null, null, null, null, null, null, null), null),
                Integer.MAX_VALUE);

        assertEquals(1, result.getOnErrorEvents().size());
        assertNull(bridge.getLightState("3"));
        // The missing light fails only that request: the bridge stays READY.
        assertEquals(ConnectionState.READY, stored(bridge.getMac()).getConnectionState());
    }

    /** Adds the bridge by its host, as the add-device dialog does. */
    private Device connect() {
        Device found = first(manager.searchDevices(bridge.getHost()));
        await(manager.connectDevice(found), Integer.MAX_VALUE).assertCompleted();
        // Returns the device as stored after connecting, not the search result.
        return stored(bridge.getMac());
    }

    /** Adds the bridge and pairs with it, its link button pressed first. */
    private HueBridge pair() {
        Device found = connect();
        bridge.pressLinkButton();
        // The button is pressed before pairing starts, so the pairing completes without the wait
        // that the pairing test checks.
        await(manager.pairDevice(found).toObservable(), Integer.MAX_VALUE).assertCompleted();
        return (HueBridge) stored(bridge.getMac());
    }

    private String lightId(String index) {
        return bridge.getMac() + "-" + index;
    }

    private Device stored(String id) {
        return first(manager.getDevice(id));
    }

    private int lightsOf(List<Lamp> lamps) {
        int count = 0;
        for (Lamp lamp : lamps) {
            if (lamp.getId().startsWith(bridge.getMac() + "-")) count++;
        }
        return count;
    }

    private static <T> T first(Observable<T> source) {
        // first() limits the source to one value and turns an empty source into an error, which
        // assertNoErrors reports. get(0) fails if the 15 s ran out with no value.
        TestSubscriber<T> subscriber = await(source.first(), 1);
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    private static <T> TestSubscriber<T> await(Observable<T> source, int values) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        source.subscribe(subscriber);
        return await(subscriber, values);
    }

    /** Runs the main looper until the subscriber has the values or ends, for at most 15 s. */
    private static <T> TestSubscriber<T> await(TestSubscriber<T> subscriber, int values) {
        // The wait ends on the value count, completion, an error or 15 s, whichever comes first. A
        // timeout is not a failure by itself: the caller's assertions decide.
        long end = System.currentTimeMillis() + 15000;
        while (subscriber.getOnNextEvents().size() < values && subscriber.getCompletions() == 0
                && subscriber.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
            spin(10);
        }
        // One more idle after the loop runs work queued on the main looper by the final event.
        ShadowLooper.idleMainLooper();
        return subscriber;
    }

    private static void spin(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles the looper at least once even when millis is zero, and the 5 ms sleep
        // lets background threads progress between idles.
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so the helpers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
