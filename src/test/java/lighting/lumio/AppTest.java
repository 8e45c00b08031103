/*
 * Starts the app under Robolectric and checks what its start sets up: the instances bound in its
 * Kodein container, which log levels reach Crashlytics, the bridge sync that runs while an
 * activity is resumed, the analytics opt-out read on a new start, and the stored counts sent as
 * user properties. setUp routes the computation scheduler to a TestScheduler and records each
 * Timber message. Tests then move time on by hand and poll the recorded messages while spinning
 * the main looper. tearDown deletes the store and removes both hooks.
 */
package lighting.lumio;

import static lighting.lumio.TestLoopers.await;
import static lighting.lumio.TestLoopers.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.github.salomonbrys.kodein.TypeReference;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lighting.lumio.billing.PurchaseService;
import lighting.lumio.manager.BackgroundStarterToken;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.DeviceLockProvider;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.HueDeviceProvider;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RoomEntity;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.manager.SceneManager;
import lighting.lumio.manager.UserPropertiesCollector;
import lighting.lumio.manager.hue.HueBridge;
import lighting.lumio.manager.hue.HueLight;
import lighting.lumio.model.LightRepository;
import lighting.lumio.qs.TileRepository;
import lighting.lumio.qs.TileRoomManagerTypeToken;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.bridge.StandInBridge;
import timber.log.Timber;

/** The app's start under Robolectric: its container, the foreground sync, the analytics opt-out and user properties. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App app;
    /**
     * Timers on the computation scheduler run only when a test advances or triggers this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Messages can arrive from other threads while the test thread counts them.
     */
    private final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // From here each lookup of the computation scheduler gets clock, so intervals and delays
        // on it wait for advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        // The store outlives the app: the next test's app starts from an empty one
        Realm.deleteRealm(get(new TypeReference<RealmConfiguration>() {}));
        // Restores the default schedulers, so clock does not leak into the next test.
        RxJavaHooks.reset();
        Timber.uprootAll();
    }

    @Test
    public void startBindsEveryLookedUpTypeOnceAndBuildsTheLightStore() {
        // Built at start: it imported the (empty) old store into its file before anyone asked for it
        assertTrue(new File(app.getFilesDir(), "config.json").exists());
        // One instance is bound under both types.
        assertSame(get(new TypeReference<DeviceManager>() {}), get(new TypeReference<LightingManager>() {}));
        assertSame(get(new TypeReference<LightRepository>() {}), get(new TypeReference<LightRepository>() {}));
        // The tile token and RoomManager resolve to the same instance.
        assertSame(get(new TileRoomManagerTypeToken()), get(new TypeReference<RoomManager>() {}));
        assertNotNull(get(new HueDeviceProvider()));
        // Two lookups give the same lock provider, so it is bound once.
        assertSame(get(new DeviceLockProvider()), get(new DeviceLockProvider()));
        assertNotNull(get(new TypeReference<SceneManager>() {}));
        assertNotNull(get(new TypeReference<PurchaseService>() {}));
        assertNotNull(get(new TypeReference<TileRepository>() {}));
        assertEquals(5, get(new TypeReference<AdRequest>() {}).getTestDevices().size());
    }

    @Test
    public void onlyErrorsReachCrashlytics() {
        IllegalStateException failure = new IllegalStateException("boom");
        // A warning stays out of Crashlytics, while errors reach it both with and without a
        // throwable.
        Timber.w("a warning");
        Timber.e(failure, "a failure");
        Timber.e("an error");

        assertFalse(Crashlytics.getLoggedMessages().contains("a warning"));
        assertTrue(Crashlytics.getLoggedExceptions().contains(failure));
        assertTrue(Crashlytics.getLoggedMessages().contains("an error"));
    }

    @Test
    public void bridgesSyncAtOnceAndEveryMinuteWhileAnActivityIsResumed() throws IOException {
        StandInBridge bridge = new StandInBridge("00:17:88:00:20:01").start(0);
        try {
            pair(bridge);
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            // Runs what is due on clock at time zero, the sync started when the activity resumed.
            clock.triggerActions();
            awaitLogged("Sync loop completed", 1);
            assertTrue(logged.contains("Sync completed for Stand-in bridge"));

            // One minute on, the second loop completes.
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            awaitLogged("Sync loop completed", 2);

            activity.pause();
            // Once paused, five more minutes must bring no further loop; the 100 spins give stray
            // work about half a second to log one.
            clock.advanceTimeBy(5, TimeUnit.MINUTES);
            for (int i = 0; i < 100; i++) spin();
            assertEquals(2, count("Sync loop completed"));
        } finally {
            bridge.stop();
        }
    }

    @Test
    public void anAnalyticsOptOutFromTheSettingsHoldsOnTheNextStart() {
        // Collection is on until the settings switch is written.
        assertTrue(get(new TypeReference<FirebaseAnalytics>() {}).isAnalyticsCollectionEnabled());
        // What the settings screen's "analytics" switch writes
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("analytics", false).commit();

        // A second App attached to the same base context reads the same preferences; attach is
        // called by reflection as the framework would.
        App next = new App();
        ReflectionHelpers.callInstanceMethod(next, "attach", ClassParameter.from(Context.class, app.getBaseContext()));

        FirebaseAnalytics analytics = next.getKodein().Instance(new TypeReference<FirebaseAnalytics>() {}, null);
        assertFalse(analytics.isAnalyticsCollectionEnabled());
    }

    @Test
    public void storedCountsBecomeUserPropertiesAfterTwoMinutesThenEveryHalfHour() {
        Realm realm = get(new TypeReference<Realm>() {});
        // One bridge, two lights and three rooms, whose counts are read back as strings.
        realm.executeTransaction(r -> {
            r.createObject(HueBridge.class, "bridge");
            r.createObject(HueLight.class, "light-1");
            r.createObject(HueLight.class, "light-2");
            for (int i = 0; i < 3; i++) r.createObject(RoomEntity.class, "room-" + i);
        });
        UserPropertiesCollector collector = get(new BackgroundStarterToken());
        FirebaseAnalytics analytics = get(new TypeReference<FirebaseAnalytics>() {});

        collector.collectUserProperties();
        // The first collection is due two minutes after collectUserProperties.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertEquals("1", analytics.getUserProperty("hue_bridges"));
        assertEquals("2", analytics.getUserProperty("hue_lights"));
        assertEquals("3", analytics.getUserProperty("rooms"));

        realm.executeTransaction(r -> r.createObject(HueLight.class, "light-3"));
        // Half an hour later the next collection counts the third light.
        clock.advanceTimeBy(30, TimeUnit.MINUTES);
        assertEquals("3", analytics.getUserProperty("hue_lights"));
    }

    private <T> T get(TypeReference<T> type) {
        // Looks up the untagged binding of that type.
        return app.getKodein().Instance(type, null);
    }

    /** Adds the bridge by host and pairs with it, as the add-device and link-button screens do. */
    private void pair(StandInBridge bridge) {
        LightingManager lights = get(new TypeReference<LightingManager>() {});
        // Takes the first device the host search reports.
        Device found = await(lights.searchDevices(bridge.getHost()).first()).getOnNextEvents().get(0);
        await(lights.connectDevice(found)).assertCompleted();
        // The link button is pressed before pairing, as pairing expects.
        bridge.pressLinkButton();
        await(lights.pairDevice(found).toObservable()).assertCompleted();
    }

    private int count(String message) {
        synchronized (logged) {
            // Collections.frequency iterates the list, which a synchronized list needs its caller
            // to lock.
            return Collections.frequency(logged, message);
        }
    }

    /** Runs the main looper until the message was logged that often, for at most 15 s. */
    private void awaitLogged(String message, int times) {
        // Returns quietly on timeout; the caller's next assertion is what fails.
        long end = System.currentTimeMillis() + 15000;
        while (count(message) < times && System.currentTimeMillis() < end) {
            spin();
        }
    }
}
