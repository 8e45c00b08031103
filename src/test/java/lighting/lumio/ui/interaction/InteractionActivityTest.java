package lighting.lumio.ui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import lighting.lumio.R;
import lighting.lumio.ui.interaction.model.InteractionData;
import lighting.lumio.util.ColorUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interaction screen shows what it is started with and closes when dragged away. */
@RunWith(RobolectricTestRunner.class)
public class InteractionActivityTest {

    @Test
    public void showsItsTitleAndColourAndAFingerDragPastTheDistanceDismissesIt() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(Color.rgb(0, 150, 136));
        parcel.writeString("Evening walk");
        parcel.setDataPosition(0);
        InteractionData data = InteractionData.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionActivity.class)
                .putExtra(InteractionActivity.Companion.getExtraKey(), data);

        InteractionActivity activity = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        assertEquals("Evening walk", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(ColorUtils.dimColor(Color.rgb(0, 150, 136)), activity.getWindow().getStatusBarColor());

        // The dismiss distance is 112 px on this mdpi screen: a 60 px drag springs back, a 400 px one closes
        drag(activity, 60);
        assertFalse(activity.isFinishing());
        drag(activity, 400);
        assertTrue(activity.isFinishing());
    }

    /** A finger put down on the content and moved down the screen in ten steps, then lifted. */
    private static void drag(Activity activity, float distance) {
        long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, 100, 150 + distance * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 100, 150 + distance, 0));
    }
}
