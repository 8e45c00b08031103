/*
 * Checks MoodService against a paired StandInBridge. It starts the service for a room of lamps 1
 * and 2 and waits until lamp 2's state on the bridge changes to an on, coloured state. While the
 * service runs, setLightState on that lamp fails with DeviceLockedException and leaves the bridge
 * unchanged; once the service is destroyed, the same call completes and the lamp goes off.
 * RxJava's computation scheduler is swapped for a TestScheduler that only moves when the test
 * triggers it.
 */
package lighting.lumio.service;

import static lighting.lumio.TestLoopers.await;
import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.Arrays;

import lighting.lumio.App;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RoomManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.bridge.StandInBridge;

/** The mood a room screen starts, against the Realm stand-in and a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MoodServiceTest {
    /**
     * Time on this scheduler moves only when triggerActions is called, so the mood's timed steps
     * run only inside awaitChange.
     */
    private final TestScheduler clock = new TestScheduler();
    private App app;
    private StandInBridge bridge;
    private LightingManager lighting;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        // Set before any manager or service runs, so work they put on the computation scheduler
        // lands on the clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        bridge = new StandInBridge("00:17:88:00:30:01").start(0);
        lighting = new LightingManager(app);
        Device found = first(lighting.searchDevices(bridge.getHost()));
        await(lighting.connectDevice(found)).assertCompleted();
        // The link button is pressed after connecting and before pairDevice, so the pairing
        // request finds it pressed.
        bridge.pressLinkButton();
        await(lighting.pairDevice(found).toObservable()).assertCompleted();
    }

    @After
    public void tearDown() {
        bridge.stop();
        // Restores the real schedulers and deletes the default Realm, so the next test starts with
        // neither the clock nor stored rooms.
        RxJavaHooks.reset();
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
    }

    @Test
    public void aRunningMoodColoursItsRoomAndRefusesOtherChangesUntilStopped() {
        String roomId = first(new RoomManager(app).createRoom("Living", Arrays.asList(lamp("1"), lamp("2"))));
        // deepCopy keeps this state fixed whatever the bridge later does to its own object, so it
        // can be compared against.
        JsonObject before = bridge.getLightState("2").deepCopy();

        // Intent for the room, then onCreate and onStartCommand with flags 0 and start id 1.
        ServiceController<MoodService> mood = Robolectric.buildService(MoodService.class, MoodService.createIntent(app, roomId))
                .create().startCommand(0, 1);
        awaitChange("2", before);
        JsonObject coloured = bridge.getLightState("2");
        assertFalse(coloured.equals(before));
        assertTrue(coloured.get("on").getAsBoolean());
        assertNotNull(coloured.get("xy"));

        TestSubscriber<?> refused = await(lighting.setLightState(lamp("2"), LightState.Companion.create(false), null));
        // The refusal comes as the first error event of the subscriber, not as a thrown exception.
        assertTrue(refused.getOnErrorEvents().get(0) instanceof DeviceLockedException);
        assertEquals(coloured, bridge.getLightState("2"));

        // Destroying the service releases the room, so the same request now completes and reaches
        // the bridge.
        mood.destroy();
        await(lighting.setLightState(lamp("2"), LightState.Companion.create(false), null)).assertCompleted();
        assertFalse(bridge.getLightState("2").get("on").getAsBoolean());
    }

    private Lamp lamp(String index) {
        return first(lighting.getLight(bridge.getMac() + "-" + index));
    }

    /**
     * Loops for up to 15 seconds of wall time; each pass fires the clock's due actions and spins
     * the looper so the answers are handled. On timeout it returns quietly, and the assertions
     * that follow then fail.
     */
    private void awaitChange(String light, JsonObject before) {
        long end = System.currentTimeMillis() + 15000;
        while (bridge.getLightState(light).equals(before) && System.currentTimeMillis() < end) {
            clock.triggerActions();
            spin();
        }
    }
}
