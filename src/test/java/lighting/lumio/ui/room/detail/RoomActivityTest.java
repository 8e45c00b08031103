package lighting.lumio.ui.room.detail;

import static lighting.lumio.TestLoopers.idleFor;
import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lighting.lumio.R;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.Lamp;
import lighting.lumio.service.MoodService;
import lighting.lumio.ui.light.LightActivity;
import lighting.lumio.ui.room.BridgeScreenTest;
import lighting.lumio.ui.room.create.CreateRoomDialog;
import lighting.lumio.ui.scene.create.CreateSceneDialog;
import lighting.lumio.ui.widget.floatingactionmenu.FloatingActionToggleButton;
import lighting.lumio.ui.widget.picker.BriColorPicker;
import lighting.lumio.ui.widget.picker.LightPagerAdapter;
import lighting.lumio.ui.widget.picker.TempColorPicker;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RoomActivityTest extends BridgeScreenTest {

    private RoomActivity open(String roomId) {
        // Opens the screen for a room already stored, looked up by its id.
        return start(RoomActivity.class, RoomActivity.Companion.createIntent(app, room(roomId)));
    }

    private static RecyclerView list(RoomActivity activity, int id) {
        // Both lists sit in layouts that each have a horizontal_scroller, so the outer id picks
        // which one is returned.
        return activity.findViewById(id).findViewById(R.id.horizontal_scroller);
    }

    /** The picker of the given kind among the pager's pages. */
    private static ViewGroup picker(RoomActivity activity, Class<?> kind) {
        // Only pages the pager has already created as children are searched; a kind not among them
        // ends in an AssertionError.
        ViewPager pager = activity.findViewById(R.id.selector_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.color_picker);
            if (kind.isInstance(page)) {
                return (ViewGroup) page;
            }
        }
        throw new AssertionError("No page " + kind.getSimpleName());
    }

    /** Drags the picker's grid by hand. */
    private static void drag(ViewGroup picker, float dx, float dy) {
        // Sends a down, a single move and an up to the picker's first child, starting at (100,
        // 100): a drag of (80, 40) ends at (180, 140).
        View grid = picker.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void aPickerChangeSetsEveryLampOfTheRoom() {
        RoomActivity activity = open(createRoom("Living", "1", "2"));

        // Without a kind given, the first color_picker found in the pager's tree is dragged.
        drag((ViewGroup) activity.findViewById(R.id.selector_pager).findViewById(R.id.color_picker), 80, 40);

        // The same hue on both lamps shows the change went to every lamp in the room.
        waitFor(() -> isOn("1") && isOn("2") && light("1").get("hue").equals(light("2").get("hue")));
    }

    @Test
    public void theTemperaturePageSetsTemperatureAndBrightness() {
        RoomActivity activity = open(createRoom("Living", "1", "2"));

        drag(picker(activity, TempColorPicker.class), 50, 30);

        // Waits for lamp 2 to enter colour temperature mode, then checks both lamps got the same
        // temperature and brightness.
        waitFor(() -> isOn("2") && "ct".equals(light("2").get("colormode").getAsString()));
        assertEquals(light("1").get("ct"), light("2").get("ct"));
        assertEquals(light("1").get("bri"), light("2").get("bri"));
    }

    @Test
    public void dimmableLampsGetTheBrightnessPage() {
        RoomActivity activity = open(createRoom("Hall", "3"));
        // A room of only the dimmable lamp gets a single page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.selector_pager)).getAdapter().getCount());

        // A purely vertical drag changes only brightness; the wait ends once it leaves 127.
        drag(picker(activity, BriColorPicker.class), 0, 40);

        waitFor(() -> light("3").get("bri").getAsInt() != 127);
    }

    @Test
    public void thePickerPagesFollowTheKindOfTheLamps() {
        // A bare activity hosts the pager so the adapter is tested apart from the room screen.
        Activity screen = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(screen);
        screen.setContentView(pager);
        LightPagerAdapter adapter = new LightPagerAdapter();
        adapter.setLights(Arrays.asList(lamp("1"), lamp("2")), false);
        pager.setAdapter(adapter);
        // Laying out makes the pager create its pages for the current lights.
        layOut(pager);

        // Swapping in the dimmable lamp alone must replace the colour pages with one brightness
        // page.
        adapter.setLights(Collections.singletonList(lamp("3")), false);
        layOut(pager);

        assertEquals(1, pager.getChildCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.color_picker) instanceof BriColorPicker);
    }

    private static void layOut(View view) {
        // Measures and lays out at exactly 480 by 480 px so the pager can build its pages without
        // a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
    }

    @Test
    public void theFabMenuOpensSceneCreationThenRoomEditing() {
        RoomActivity activity = open(createRoom("Living", "1", "2"));
        FloatingActionToggleButton toggle = activity.findViewById(R.id.edit_room_toggle);
        View createScene = activity.findViewById(R.id.create_scene_button);
        // The create-scene button stays hidden until the menu is expanded.
        assertEquals(View.GONE, createScene.getVisibility());

        toggle.performClick();
        // Idles so the expansion has finished before the button is clicked.
        idleFor(500);
        assertTrue(toggle.isExpanded());
        createScene.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CreateSceneDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The next toggle click, after the scene dialog has been started, must open the room
        // editing dialog.
        toggle.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CreateRoomDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuSwitchesTheRoomAndStartsTheMood() {
        // A fade-out time of 1 keeps the sleep timer short enough for the lamps to go off within
        // the wait.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("room_fade_out_time", 1).apply();
        RoomActivity activity = open(createRoom("Living", "1", "2"));

        // The desk is off, so power turns both lamps on; the sleep timer then fades them out.
        shadowOf(activity).clickMenuItem(R.id.power);
        waitFor(() -> isOn("1") && isOn("2"));
        shadowOf(activity).clickMenuItem(R.id.sleep_timer);
        waitFor(() -> !isOn("1") && !isOn("2"));

        shadowOf(activity).clickMenuItem(R.id.mood);
        // The mood runs as a service, so the started service is checked rather than an activity.
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        assertEquals(MoodService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aLightTapOpensItsDetail() {
        String roomId = createRoom("Living", "1", "2");
        RoomActivity activity = open(roomId);

        item(list(activity, R.id.lights_view), 0).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the room id under "room_id".
        assertEquals(roomId, detail.getStringExtra("room_id"));
    }

    @Test
    public void aSceneIsAppliedOnTapAndDeletedFromTheMenu() {
        String roomId = createRoom("Living", "1", "2");
        // The scene count is taken first because a new room may already hold scenes; deleting one
        // must lower it by exactly one.
        int count = room(roomId).getScenes().size();
        RoomActivity activity = open(roomId);
        RecyclerView sceneList = list(activity, R.id.scenes_view);

        // Applying the first scene is seen on the bridge as lamp 2 turning on.
        item(sceneList, 0).performClick();
        waitFor(() -> isOn("2"));

        // The scene is captured before deleting so its id can be checked gone afterwards.
        DeviceInfo deleted = ((SceneCardAdapter) sceneList.getAdapter()).getItem(0);
        // The long press selects the scene so the menu's delete acts on it.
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
        // The first lamp is captured before deleting so the one left can be checked to be the
        // other lamp.
        Lamp removed = ((RoomLightAdapter) lightList.getAdapter()).getItem(0);

        item(lightList, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.delete);
        confirm();

        waitFor(() -> room(roomId).getLamps().size() == 1);
        List<Lamp> left = room(roomId).getLamps();
        assertFalse(left.get(0).getId().equals(removed.getId()));
    }
}
