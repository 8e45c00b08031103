/*
 * Tests the JSON light store in config.json against a StandInBridge. Each test writes config.json
 * by hand with the bridge already stored. It then either builds a LightRepository or drives
 * HueBridgeSync over a ConfigStore directly, and checks the bridge's light states and the saved
 * file. Waits poll with a 10 s limit, either on in-memory state or by reading and parsing the file
 * again until a condition holds.
 */
package lighting.lumio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import kotlin.Unit;
import lighting.lumio.bridge.sync.HueBridgeSync;
import lighting.lumio.bridge.sync.HueUpdate;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.bridge.StandInBridge;

/**
 * The JSON light store (config.json) synced with a stand-in bridge on 127.0.0.1. The plain
 * Application runs it, so no store built at the app's own start shares its config.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightStoreSyncTest {
    private StandInBridge bridge;
    private File config;

    @Before
    public void setUp() throws IOException {
        bridge = new StandInBridge().start(0);
        config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
        // Deleted before each test so nothing an earlier test saved is read; tests that need a
        // stored bridge write one with storeBridge.
        config.delete();
    }

    @After
    public void tearDown() {
        bridge.stop();
    }

    @Test
    public void aSyncStoresTheBridgesLightsAndAfterARestartDropsARemovedLight() throws Exception {
        // Creates a real user on the bridge and stores the bridge under it, so the repository's
        // requests are authorized.
        storeBridge(createUser());

        // The test only builds the repository; it then waits for the sync's effects in memory and
        // in the file.
        LightRepository repository = LightRepository.Companion.builder(RuntimeEnvironment.getApplication()).build();
        await(() -> repository.getLightsByUid().size() == 3);
        // The wait is on three light states, not on the file merely existing, because a save may
        // come before all lights are in it.
        JsonObject saved = awaitSaved(json -> json.getAsJsonObject("lightStates").size() == 3);
        // Entries in lightStates are keyed by uid, so the ceiling's uid is first found by name in
        // the lights array.
        JsonObject ceiling = saved.getAsJsonObject("lightStates").getAsJsonObject(uidOf(saved, "Ceiling"));
        assertEquals(1000000f / 366, ceiling.get("temperature").getAsFloat(), 0.01f);
        assertTrue(ceiling.get("reachable").getAsBoolean());

        bridge.removeLight("3");
        // A second repository over the same config.json acts as a restart. It reads the three
        // saved lights and must drop the one the bridge no longer has, from both lights and
        // lightStates.
        LightRepository restarted = LightRepository.Companion.builder(RuntimeEnvironment.getApplication()).build();
        await(() -> restarted.getLightsByUid().size() == 2);
        saved = awaitSaved(json -> json.getAsJsonArray("lights").size() == 2 && json.getAsJsonObject("lightStates").size() == 2);
        assertNull(uidOf(saved, "Hall"));
    }

    @Test
    public void aQueuedUpdateReachesTheBridgeAndItsReplyIsStored() throws Exception {
        storeBridge(createUser());
        ConfigStore store = new ConfigStore(new LightCache(), config);
        HueBridgeSync sync = syncedOnce(store);
        String hall = uidOf(store, "Hall");

        // An update for the hall light: off with brightness 1, with the listener null and the
        // other fields null or 0.
        sync.enqueue(new HueUpdate(hall, new LightStateRequest(false, 1f, null, null, null, null, null, null, null, null), null, 0, null, null, null));

        // bri 254 on the bridge is the brightness 1 that was sent; the store must then hold 1 as
        // well, showing the reply was written back.
        await(() -> bridge.getLightState("3").get("bri").getAsInt() == 254);
        await(() -> Float.valueOf(1f).equals(store.getSnapshot().getLightStates().get(hall).getBrightness()));
        JsonObject stored = store.getSnapshot().getLightStates().get(hall).copy();
        assertFalse(stored.get("on").getAsBoolean());
        // The state cached by the sync is kept, so values the reply did not carry stay stored.
        assertTrue(stored.get("reachable").getAsBoolean());
    }

    @Test
    public void anUpdateTheBridgeNeverAnswersGivesUpAfterTheQueuesLastAttempt() throws Exception {
        storeBridge(createUser());
        ConfigStore store = new ConfigStore(new LightCache(), config);
        HueBridgeSync sync = syncedOnce(store);
        // The bridge is stopped after the first sync, so every send of the update fails.
        bridge.stop();
        AtomicInteger sent = new AtomicInteger();
        CountDownLatch failed = new CountDownLatch(1);
        UpdateListener listener = new UpdateListener() {
            // onStart counts each attempt; onFailure releases the latch once the queue gives up.
            public void onStart(String uid, LightStateRequest request) { sent.incrementAndGet(); }
            public void onSuccess(String uid, LightStateRequest request) { }
            public void onFailure(String uid, LightStateRequest request, Throwable e) { failed.countDown(); }
        };

        sync.enqueue(new HueUpdate(uidOf(store, "Hall"), new LightStateRequest(true, null, null, null, null, null, null, null, null, null), listener, 0, null, null, null));

        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // Four onStart calls came before the failure, so the queue made four attempts in all.
        assertEquals(4, sent.get());
    }

    @Test
    public void anUnauthorizedReplyDropsTheStoredUsername() throws Exception {
        // A username that no POST to the bridge created, so the bridge answers as unauthorized.
        storeBridge("no-such-user");

        LightRepository.Companion.builder(RuntimeEnvironment.getApplication()).build();

        // Waits until the saved bridge has no username. The bridge itself must remain, with its
        // state under uid "stored" marked not authorized.
        JsonObject saved = awaitSaved(json -> !json.getAsJsonArray("bridges").get(0).getAsJsonObject().has("username"));
        assertEquals(1, saved.getAsJsonArray("bridges").size());
        assertFalse(saved.getAsJsonObject("bridgeStates").getAsJsonObject("stored").get("authorized").getAsBoolean());
    }

    @Test
    public void aFetchByAddressDropsTheRevokedUsernameOfTheStoredBridgeAndEnds() throws Exception {
        storeBridge("no-such-user");
        ConfigStore store = new ConfigStore(new LightCache(), config);
        HueBridgeSync sync = new HueBridgeSync(new OkHttpClient(), store, "lamps.example#test");
        CountDownLatch done = new CountDownLatch(1);

        // Called with the bridge's host and null; the callback ends the wait whatever its argument
        // is.
        sync.fetchBridgeConfig(bridge.getHost(), null, e -> {
            done.countDown();
            return Unit.INSTANCE;
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The username is gone from the in-memory snapshot, not only from the file.
        assertFalse(store.getSnapshot().getBridges().get(0).copy().has("username"));
    }

    /** config.json holding the stand-in as a bridge stored earlier, under the given username. */
    private void storeBridge(String username) throws IOException {
        // The uid "stored" is what the unauthorized test reads under bridgeStates; url holds the
        // bridge's host, and id the bridge's own id.
        Files.write(config.toPath(), ("{\"bridges\":[{\"uid\":\"stored\",\"platform\":\"HUE\",\"name\":\"Bridge\",\"model\":\"BSB002\","
                + "\"modelId\":\"BSB002\",\"url\":\"" + bridge.getHost() + "\",\"id\":\"" + bridge.getBridgeId() + "\","
                + "\"username\":\"" + username + "\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** A user created on the stand-in after its link button is pressed. */
    private String createUser() throws IOException {
        // The button is pressed before the POST, because creating a user on the bridge needs it.
        bridge.pressLinkButton();
        Request request = new Request.Builder().url("http://" + bridge.getHost() + "/api")
                .post(RequestBody.create(null, "{\"devicetype\":\"test#test\"}")).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        // The reply is read as an array whose first element holds success.username; a reply of any
        // other shape makes this line throw.
        return new JsonParser().parse(reply).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonObject("success").get("username").getAsString();
    }

    private HueBridgeSync syncedOnce(ConfigStore store) throws InterruptedException {
        // Blocks until one full sync has run, failing after 10 s, so the store holds the bridge's
        // lights before the test queues updates.
        HueBridgeSync sync = new HueBridgeSync(new OkHttpClient(), store, "lamps.example#test");
        CountDownLatch synced = new CountDownLatch(1);
        sync.syncAll(() -> {
            synced.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(synced.await(10, TimeUnit.SECONDS));
        return sync;
    }

    private static String uidOf(ConfigStore store, String name) {
        for (HueLight light : store.getSnapshot().getLights()) {
            if (light.getName().equals(name)) {
                return light.getUid();
            }
        }
        // null when no light in the snapshot has the name.
        return null;
    }

    private static String uidOf(JsonObject saved, String name) {
        for (com.google.gson.JsonElement light : saved.getAsJsonArray("lights")) {
            if (light.getAsJsonObject().get("name").getAsString().equals(name)) {
                return light.getAsJsonObject().get("uid").getAsString();
            }
        }
        // null when no saved light has the name, which the restart check expects for the removed
        // hall light.
        return null;
    }

    /** The saved config.json once it satisfies the condition. */
    private JsonObject awaitSaved(Predicate<JsonObject> condition) throws Exception {
        // A one-element array lets the lambda hand the last parsed file back to this method.
        JsonObject[] saved = new JsonObject[1];
        await(() -> {
            try {
                saved[0] = new JsonParser().parse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                // lightStates must exist before the condition is tested, so a condition that reads
                // it never meets a missing object.
                return saved[0].has("lightStates") && condition.test(saved[0]);
            } catch (IOException e) {
                // A read failure, as when the file has not been written yet, counts as not ready
                // and is retried.
                return false;
            }
        });
        return saved[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each 20 ms sleep, so a condition that is never met
            // fails with "timed out" after 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
