package lighting.lumio.tv;

import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.idle;
import static lighting.lumio.TestLoopers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v17.leanback.widget.ImageCardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.salomonbrys.kodein.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import lighting.lumio.App;
import lighting.lumio.BridgePairing;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.RealmConfigurationToken;
import lighting.lumio.manager.RoomManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.bridge.StandInBridge;

/** What the TV tests share: a stand-in bridge on 127.0.0.1, Wi-Fi, and finding and pressing the TV's views. */
final class TvScreens {
    private static final AtomicInteger bridges = new AtomicInteger();

    private TvScreens() {
    }

    /** A fresh store, the device on Wi-Fi, and a stand-in bridge (three lights, the group "Living room" of 1 and 2). */
    static StandInBridge start(App app) throws IOException {
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(7), wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        return new StandInBridge(String.format("00:17:88:00:70:%02x", bridges.incrementAndGet())).start(0);
    }

    /** Adds the bridge by its host and pairs with it, which stores its lights and groups. */
    static void pair(App app, StandInBridge bridge) {
        BridgePairing.pair(deviceManager(app), bridge);
    }

    static String createRoom(App app, StandInBridge bridge, String name, String... indices) {
        List<Lamp> lamps = new ArrayList<>();
        for (String index : indices) {
            lamps.add(first(deviceManager(app).getLight(bridge.getMac() + "-" + index)));
        }
        return first(roomManager(app).createRoom(name, lamps));
    }

    static DeviceManager deviceManager(App app) {
        return app.getKodein().Instance(new TypeReference<DeviceManager>() {}, null);
    }

    static RoomManager roomManager(App app) {
        return app.getKodein().Instance(new TypeReference<RoomManager>() {}, null);
    }

    /** The first shown text view under root reading text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the guided step's action with this title (its title sits in a line of the action's row). */
    static void pressAction(View step, String title) {
        waitFor(() -> text(step, title) != null);
        ((View) text(step, title).getParent().getParent()).performClick();
        idle();
    }

    /** Presses the browse card with this title. */
    static void pressCard(View browse, String title) {
        waitFor(() -> card(browse, title) != null);
        card(browse, title).performClick();
        idle();
    }

    /** The first card under root with this title, or null. */
    static ImageCardView card(View root, String title) {
        if (root instanceof ImageCardView && title.contentEquals(((ImageCardView) root).getTitleText())) {
            return (ImageCardView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageCardView found = card(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
