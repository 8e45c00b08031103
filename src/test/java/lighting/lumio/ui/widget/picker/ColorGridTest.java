package lighting.lumio.ui.widget.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import lighting.lumio.manager.LightState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The colour grids: where a colour puts the grid, what a touch there reads back, and how an animation ends. */
@RunWith(RobolectricTestRunner.class)
public class ColorGridTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void aHueReadsBackFromThePlaceItPutsTheGrid() {
        HueColorPicker.HueColorGrid grid = laidOut(new HueColorPicker.HueColorGrid(activity));
        float[] read = new float[3];
        grid.setChangeListener((color, hue, saturation, brightness) -> {
            read[0] = hue;
            read[1] = saturation;
            read[2] = brightness;
            return Unit.INSTANCE;
        });

        // 207 is a column's own hue, 203 lies between it and 199, the next column's
        for (float[] hsb : new float[][]{{207, 1, 1}, {203, 1, 1}, {207, 0.5f, 1}, {207, 1, 0.5f}}) {
            grid.selectColor(hsb[0], hsb[1], hsb[2]);
            touchInPlace(grid);
            assertEquals(hsb[0], read[0], 0.5f);
            assertEquals(hsb[1], read[1], 0.01f);
            assertEquals(hsb[2], read[2], 0.01f);
        }
    }

    @Test
    public void aTemperatureReadsBackFromThePlaceItPutsTheGrid() throws Exception {
        TempColorPicker picker = laidOut(new TempColorPicker(activity, null, 0));
        ColorSelector.ColorGrid grid = (ColorSelector.ColorGrid) picker.getChildAt(0);
        java.lang.reflect.Field state = TempColorPicker.class.getDeclaredField("state");
        state.setAccessible(true);

        // 2250 lies in the scale's lowest interval, 2750 in the next one
        for (float kelvin : new float[]{2250, 2750, 4000}) {
            picker.setStates(Collections.singletonList(new LightState(true, 0.5f, null, null, kelvin, null, null, null, null, null, null)), false);
            touchInPlace(grid);
            assertEquals(kelvin, ((LightState) state.get(picker)).getTemperature(), 1f);
        }
    }

    @Test
    public void anInterruptedAnimationReportsOnlyThatItFailed() {
        HueColorPicker.HueColorGrid grid = laidOut(new HueColorPicker.HueColorGrid(activity));
        List<Boolean> done = new ArrayList<>();

        grid.smoothCenter(grid.positionOf(81, 1, 1), successful -> {
            done.add(successful);
            return Unit.INSTANCE;
        });
        grid.selectColor(207, 1, 1);

        assertEquals(Collections.singletonList(false), done);
    }

    private static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 320);
        return view;
    }

    /** A finger put down and moved by nothing, so the grid reads the colour where it stands. */
    private static void touchInPlace(View grid) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
    }
}
