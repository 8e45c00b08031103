/*
 * Drives a first launch from start to finish: the splash hands off to the intro, whose guided
 * steps accept the terms, find the bridge through the discovery URL, wait for its link button,
 * import its group, and then start MainActivity, whose rows must show that group. Each test's
 * setUp prepares the shared app and bridge fields. The portal URL system property is what points
 * the app's discovery at the bridge. A last splash launch checks that the finished onboarding is
 * remembered.
 */
package lighting.lumio.tv;

import static lighting.lumio.TestLoopers.waitFor;
import static lighting.lumio.tv.TvScreens.pressAction;
import static lighting.lumio.tv.TvScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.IOException;

import lighting.lumio.App;
import lighting.lumio.manager.hue.api.portal.PortalClient;
import lighting.lumio.tv.intro.IntroActivity;
import lighting.lumio.tv.main.MainActivity;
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

/** A first start of the TV program, from its splash to the rows, against a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TvStartTest {
    private App app;
    private StandInBridge bridge;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        // TvScreens.start deletes the Realm file and reports Wi-Fi as connected before the bridge
        // starts. The onboarding therefore begins with no stored bridge and with a network to
        // search.
        bridge = TvScreens.start(app);
        // Discovery reads this property, so it must be set before the splash is built; the search
        // then reaches the bridge's own discovery endpoint.
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, bridge.getDiscoveryUrl());
    }

    @After
    public void tearDown() {
        bridge.stop();
        // Back to a closed local port: a discovery still running must not reach the public portal
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, "http://127.0.0.1:9/discovery");
    }

    @Test
    public void aFreshStartPairsTheBridgeImportsItsGroupAndShowsItsRow() {
        // On an empty store the splash's next started intent must name the intro; it is read from
        // the shadow, not launched.
        Intent intro = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        // The intro is built from the splash's intent, so it sees whatever extras the splash put
        // on it.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, intro).setup();
        Activity activity = controller.get();
        View content = activity.findViewById(android.R.id.content);
        // pressAction waits until the title is shown before clicking, so the step may still be
        // loading here.
        pressAction(content, "Accept");
        // The bridge the discovery found waits for its link button
        waitFor(() -> text(content, "Stand-in bridge") != null && text(content, "Press the link button") != null);
        // Until this call the bridge refuses to pair; once it is pressed the waiting step can
        // authorize and then show Connected.
        bridge.pressLinkButton();
        waitFor(() -> text(content, "Connected") != null);
        pressAction(content, "Next");
        // A pause (Home and back) while the import step lists the group leaves it offered
        waitFor(() -> text(content, "Living room") != null);
        // The group must still be listed after this pause and resume, or the next pressAction
        // times out in waitFor.
        controller.pause().resume();
        pressAction(content, "Living room");
        pressAction(content, "Next");

        // The handoff happens asynchronously, so peek, which leaves the intent queued, is polled
        // before getNextStartedActivity takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(OnboardingPrefsKt.isOnboardingPerformed(app));

        // The main activity gets the intro's intent; its rows appear only once the imported group
        // has been read back from the store.
        View rows = Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(android.R.id.content);
        waitFor(() -> text(rows, "Living room") != null);
        // A second splash now goes straight to MainActivity, because the onboarding flag checked
        // above persists.
        assertEquals(MainActivity.class.getName(), shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
