/*
 * Opens the light edit dialog for light 1, types a new name, presses save, then waits until the
 * bridge reports that name for light 1.
 */
package lighting.lumio.ui.light;

import static lighting.lumio.TestLoopers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import lighting.lumio.R;
import lighting.lumio.ui.room.BridgeScreenTest;
import org.junit.Test;

public class EditLightDialogTest extends BridgeScreenTest {

    @Test
    public void savingRenamesTheLightOnTheBridge() {
        EditLightDialog dialog = start(EditLightDialog.class, EditLightDialog.Companion.createIntent(app, lamp("1")));
        type(dialog.findViewById(R.id.light_name_field), "Reading lamp");

        shadowOf(dialog).clickMenuItem(R.id.save);

        // TestLoopers.waitFor runs the main looper for up to 15 s, so a rename that never reaches
        // the bridge fails as a timeout.
        waitFor(() -> "Reading lamp".equals(bridge.getLightName("1")));
    }
}
