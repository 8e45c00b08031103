package lighting.lumio.ui.light;

import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import lighting.lumio.R;
import lighting.lumio.ui.room.BridgeScreenTest;
import org.junit.Test;

public class LightActivityTest extends BridgeScreenTest {

    private LightActivity open(String index) {
        // The screen needs a room as well as the lamp, so a room holding lights 1 and 2 is created
        // first.
        String roomId = createRoom("Living", "1", "2");
        return start(LightActivity.class, LightActivity.Companion.createIntent(app, room(roomId), lamp(index)));
    }

    @Test
    public void aPresetColourSetsTheLight() {
        // The desk is off and blue; the first preset is red.
        LightActivity activity = open("2");
        RecyclerView colors = activity.findViewById(R.id.colors);

        item(colors, 0).performClick();

        // Waiting for the hue to leave 46920 shows the preset reached the bridge before the value
        // is judged.
        waitFor(() -> isOn("2") && light("2").get("hue").getAsInt() != 46920);
        int hue = light("2").get("hue").getAsInt();
        // Red sits near both ends of the hue range, so the accepted values wrap around: below 3000
        // or above 62000.
        assertTrue("hue " + hue, hue < 3000 || hue > 62000);
    }

    @Test
    public void powerTogglesTheLight() {
        LightActivity activity = open("1");

        shadowOf(activity).clickMenuItem(R.id.power);
        // Both the bridge and the app's own lamp record must show off, so the second toggle starts
        // from a settled state.
        waitFor(() -> !isOn("1") && !lamp("1").getState().isOn());

        shadowOf(activity).clickMenuItem(R.id.power);
        waitFor(() -> isOn("1"));
    }
}
