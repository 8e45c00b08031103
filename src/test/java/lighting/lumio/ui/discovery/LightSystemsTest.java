/*
 * Tests the bridge list and the add-by-host dialog. StandInBridgeTest supplies a wiped Realm, a
 * bridge its discovery points at, the device manager, waitFor and first. The list test follows the
 * discovered row as the link button authorizes it. The dialog tests first point discovery at a
 * closed port, so only the typed host is looked up, then check the dialog's message and button.
 * The last test empties the adapter.
 */
package lighting.lumio.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lighting.lumio.R;
import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.hue.api.portal.PortalClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The bridge list and the dialog that adds a bridge by its host, against the stand-in bridge. */
public class LightSystemsTest extends StandInBridgeTest {

    @Test
    public void theListShowsTheDiscoveredBridgeAndItsLinkButtonAuthorizesIt() {
        RecyclerView list = Robolectric.setupActivity(LightSystemsActivity.class).findViewById(R.id.devices);
        // The count in brackets goes from 0 before authorization to 3 once the app can read the
        // bridge's lights.
        waitFor(() -> "Stand-in bridge (0)".equals(row(list)));
        // Icons are compared by the drawable resource they were created from: the locked Wi-Fi
        // icon before the link button, the plain one after.
        assertEquals(R.drawable.ic_signal_wifi_3_bar_lock_black_24dp, icon(list, R.id.icon));
        assertEquals(R.drawable.hue_bridge_v2, icon(list, R.id.bridge_icon));

        bridge.pressLinkButton();

        waitFor(() -> "Stand-in bridge (3)".equals(row(list)));
        assertEquals(R.drawable.ic_signal_wifi_3_bar_black_24dp, icon(list, R.id.icon));
        // Authorization also shows in the store, where the device's connection state becomes
        // READY.
        assertEquals(ConnectionState.READY, first(devices.getDevice(bridge.getMac())).getConnectionState());
    }

    @Test
    public void aBridgeAddedByItsHostIsStoredWithItsLights() {
        AlertDialog dialog = openAddDialog();

        // Typing the host alone starts the lookup; the wait on the positive button shows that
        // nothing else has to be pressed.
        search(dialog, bridge.getHost());
        waitFor(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals("Stand-in bridge", message(dialog));
        assertEquals("Add", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Add first stores the device. The link button is pressed only once it exists, so pairing
        // starts from the stored record.
        waitFor(() -> first(devices.getDevice(bridge.getMac())) != null);
        bridge.pressLinkButton();

        waitFor(() -> first(devices.getLights()).size() == 3);
        Device stored = first(devices.getDevice(bridge.getMac()));
        assertEquals(ConnectionState.READY, stored.getConnectionState());
    }

    @Test
    public void aBlankHostShowsTheHintAndAHostWithoutBridgeTheError() {
        AlertDialog dialog = openAddDialog();

        // Nothing listens on local port 1, so the lookup fails and the error text appears.
        search(dialog, "127.0.0.1:1");
        waitFor(() -> app.getString(R.string.add_device_error).equals(message(dialog)));
        // A whitespace-only host puts back the hint. The assertion is made without waiting, so
        // this reset takes effect as soon as the text is set.
        search(dialog, " ");

        assertEquals(app.getString(R.string.add_device_type), message(dialog));
    }

    /** Opens the dialog from the bridge list's button; discovery finds no bridge here. */
    private AlertDialog openAddDialog() {
        // This overrides the URL that setUp set before the activity launches, so discovery finds
        // nothing and the dialog sees only the typed host.
        System.setProperty(PortalClient.PORTAL_URL_PROPERTY, "http://127.0.0.1:1/discovery");
        Robolectric.setupActivity(LightSystemsActivity.class).findViewById(R.id.fab).performClick();
        // The dialog appears asynchronously after the click, so getLatestDialog is polled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void search(AlertDialog dialog, String host) {
        ((EditText) dialog.findViewById(R.id.input)).setText(host);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aClearedListShowsNoRows() {
        RecyclerView list = Robolectric.setupActivity(LightSystemsActivity.class).findViewById(R.id.devices);
        // The test waits for the discovered row, so the clear empties a list that had something in
        // it.
        waitFor(() -> row(list) != null);

        ((DeviceListAdapter) list.getAdapter()).clear();

        waitFor(() -> list.getChildCount() == 0);
    }

    private static String row(RecyclerView list) {
        // Returns null when no row is laid out, otherwise the first row's title; a single bridge
        // gives at most one row.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    private static int icon(RecyclerView list, int view) {
        // Robolectric's drawable shadow records the resource ID it was created from, which is what
        // the icon assertions compare.
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(view)).getDrawable()).getCreatedFromResId();
    }
}
