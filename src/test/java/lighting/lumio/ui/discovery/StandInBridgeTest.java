package lighting.lumio.ui.discovery;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.TestLoopers;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.manager.hue.api.portal.PortalClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import rx.Observable;
import rx.observers.TestSubscriber;
import standin.bridge.StandInBridge;

/**
 * The bridge screens run in the App's container against an empty Realm stand-in and a stand-in bridge on
 * 127.0.0.1, which the app's bridge discovery finds through the discovery setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public abstract class StandInBridgeTest {
    private static final AtomicInteger bridges = new AtomicInteger();

    protected App app;
    protected StandInBridge bridge;
    protected DeviceManager devices;

    @Before
    public void startBridge() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        bridge = new StandInBridge(String.format("00:17:88:00:50:%02x", bridges.incrementAndGet())).start(0);
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, bridge.getDiscoveryUrl());
        devices = app.getKodein().Instance(new DeviceManagerToken(), null);
    }

    @After
    public void stopBridge() {
        // The setting stays on this machine: a discovery still running after the test must not reach the portal
        bridge.stop();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        TestLoopers.waitFor(20000, condition);
    }

    /** The first item of the source, or null when it ends without one within 20 s. */
    protected static <T> T first(Observable<T> source) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        source.first().subscribe(subscriber);
        waitFor(() -> subscriber.getCompletions() > 0 || !subscriber.getOnErrorEvents().isEmpty());
        return subscriber.getOnNextEvents().isEmpty() ? null : subscriber.getOnNextEvents().get(0);
    }
}
