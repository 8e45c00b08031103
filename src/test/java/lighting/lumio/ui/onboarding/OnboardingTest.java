package lighting.lumio.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import lighting.lumio.R;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.ui.MainActivity;
import lighting.lumio.ui.discovery.StandInBridgeTest;
import lighting.lumio.ui.splash.SplashScreenActivity;
import lighting.lumio.util.OnboardingPrefsKt;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The phone's start: the splash routing and the onboarding steps, against the stand-in bridge. */
public class OnboardingTest extends StandInBridgeTest {

    @Test
    public void aFreshInstallWalksTheStepsAndLandsHomeWithTheChosenGroupsAsRooms() {
        // Wi-Fi is connected before anything starts, so the flow passes the Wi-Fi check without
        // waiting on it.
        connectWifi();
        // On a fresh install the splash screen starts onboarding; that captured intent is used to
        // launch it.
        Intent onboarding = shadowOf(Robolectric.setupActivity(SplashScreenActivity.class)).getNextStartedActivity();
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, onboarding).setup().get();

        click(activity, R.id.accept_button);
        // The search finds the bridge through the discovery setting and moves on to the authorization
        waitFor(() -> step(activity) instanceof AuthFragment);
        // The room manager comes from the app's container, so the test reads the same rooms the
        // onboarding writes.
        RoomManager rooms = app.getKodein().Instance(new RoomManagerProvider(), null);
        // Pressing the link button lets the authorization step pair with the bridge.
        bridge.pressLinkButton();
        // Waits until the bridge's existing groups can be read, which shows the pairing went
        // through.
        waitFor(() -> !first(rooms.getNativeGroups()).isEmpty());
        click(activity, R.id.next_button);
        // Exactly one group row is expected; ticking its checkbox chooses that group to become a
        // room.
        waitFor(() -> step(activity) instanceof GroupsFragment && ((RecyclerView) activity.findViewById(R.id.groups)).getChildCount() == 1);
        ((RecyclerView) activity.findViewById(R.id.groups)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        click(activity, R.id.next_button);

        // The last next press finishes asynchronously, so the test waits for the activity to close
        // before checking where it went.
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(OnboardingPrefsKt.isOnboardingPerformed(app));
        // The chosen group must be stored as a single room that keeps the group's name and both of
        // its lamps.
        List<? extends LampGroup> stored = first(rooms.rooms());
        assertEquals(1, stored.size());
        assertEquals("Living room", stored.get(0).getName());
        assertEquals(2, stored.get(0).getLamps().size());
        // Starting home from the captured intent checks that it opens with the new room stored.
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @Test
    public void aSecondStartGoesStraightHome() {
        // With the flag already set, the splash screen must skip onboarding entirely.
        OnboardingPrefsKt.markOnboardingPerformed(app);

        Intent next = shadowOf(Robolectric.setupActivity(SplashScreenActivity.class)).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancellingThePrivacyStepClosesWithoutMarkingOnboarding() {
        // Launched without the splash screen, the activity opens on its first step with accept and
        // cancel.
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);

        click(activity, R.id.cancel_button);

        assertTrue(activity.isFinishing());
        // Cancelling starts no other screen, so nothing is recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(OnboardingPrefsKt.isOnboardingPerformed(app));
    }

    @Test
    public void withoutWifiTheCheckStepWaitsForItThenSearches() {
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        // No Wi-Fi is connected in this test, so accepting must lead to the Wi-Fi check step.
        click(activity, R.id.accept_button);
        waitFor(() -> step(activity) instanceof WifiCheckFragment);

        // Adding the network alone does not move the step on; it waits on its registered network
        // callbacks, so each one is told a network became available.
        connectWifi();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // Network id 100 matches the network connectWifi adds.
            callback.onAvailable(ShadowNetwork.newInstance(100));
        }

        waitFor(() -> step(activity) instanceof LightSearchFragment);
    }

    @Test
    public void skippingTheSearchOpensHomeAndMarksOnboarding() {
        connectWifi();
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        click(activity, R.id.accept_button);
        waitFor(() -> step(activity) instanceof LightSearchFragment);

        click(activity, R.id.skip_button);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(OnboardingPrefsKt.isOnboardingPerformed(app));
    }

    @Test
    public void aRecreatedActivityGoesOnFromItsStep() {
        connectWifi();
        // Kept as a controller so the same activity can be recreated while the search is running.
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        click(controller.get(), R.id.accept_button);
        waitFor(() -> step(controller.get()) instanceof LightSearchFragment);

        // recreate saves the activity's state, destroys it and builds a new instance from that
        // state, as on a configuration change; controller.get() then returns the new instance.
        controller.recreate();

        // The search goes on and finds the bridge, so the step after it follows
        waitFor(() -> step(controller.get()) instanceof AuthFragment);
    }

    /**
     * The current step is the fragment in the holder; before any is added this is null, which the
     * instanceof checks treat as false.
     */
    private static BaseOnboardingFragment step(OnboardingActivity activity) {
        return (BaseOnboardingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static void click(Activity activity, int button) {
        // A step's buttons exist only once its fragment's view is attached, so the click first
        // waits for the view to appear.
        waitFor(() -> activity.findViewById(button) != null);
        activity.findViewById(button).performClick();
    }

    /**
     * Registers a connected Wi-Fi network with the shadow connectivity manager, so the app's
     * network checks see Wi-Fi as up.
     */
    private void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(100), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
