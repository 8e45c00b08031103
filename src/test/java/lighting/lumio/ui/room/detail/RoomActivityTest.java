package lighting.lumio.ui.room.detail;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lighting.lumio.R;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.Lamp;
import lighting.lumio.ui.room.BridgeScreenTest;
import org.junit.Test;

public class RoomActivityTest extends BridgeScreenTest {

    private RoomActivity open(String roomId) {
        return start(RoomActivity.class, RoomActivity.Companion.createIntent(app, room(roomId)));
    }

    private static RecyclerView list(RoomActivity activity, int id) {
        return activity.findViewById(id).findViewById(R.id.horizontal_scroller);
    }

    @Test
    public void aPickerChangeSetsEveryLampOfTheRoom() {
        RoomActivity activity = open(createRoom("Living", "1", "2"));
        // The colour page's grid is dragged by hand
        View grid = ((ViewGroup) activity.findViewById(R.id.selector_pager).findViewById(R.id.color_picker)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 180, 140, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 180, 140, 0));

        waitFor(() -> isOn("1") && isOn("2") && light("1").get("hue").equals(light("2").get("hue")));
    }

    @Test
    public void aSceneIsAppliedOnTapAndDeletedFromTheMenu() {
        String roomId = createRoom("Living", "1", "2");
        int count = room(roomId).getScenes().size();
        RoomActivity activity = open(roomId);
        RecyclerView sceneList = list(activity, R.id.scenes_view);

        item(sceneList, 0).performClick();
        waitFor(() -> isOn("2"));

        DeviceInfo deleted = ((SceneCardAdapter) sceneList.getAdapter()).getItem(0);
        item(sceneList, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();
        waitFor(() -> room(roomId).getScenes().size() == count - 1);
        for (DeviceInfo scene : room(roomId).getScenes()) {
            assertFalse(scene.getId().equals(deleted.getId()));
        }
    }

    @Test
    public void deleteRemovesTheSelectedLightsFromTheRoom() {
        String roomId = createRoom("Living", "1", "2");
        RoomActivity activity = open(roomId);
        RecyclerView lightList = list(activity, R.id.lights_view);
        Lamp removed = ((RoomLightAdapter) lightList.getAdapter()).getItem(0);

        item(lightList, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();

        waitFor(() -> room(roomId).getLamps().size() == 1);
        List<Lamp> left = room(roomId).getLamps();
        assertFalse(left.get(0).getId().equals(removed.getId()));
    }
}
