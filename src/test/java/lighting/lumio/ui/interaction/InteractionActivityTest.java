package lighting.lumio.ui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;

import lighting.lumio.R;
import lighting.lumio.ui.interaction.model.InteractionData;
import lighting.lumio.ui.widget.ElasticDragDismissFrameLayout;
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
    public void showsItsTitleAndColourAndADragDismissesIt() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(Color.rgb(200, 40, 40));
        parcel.writeString("Wake-up light");
        parcel.setDataPosition(0);
        InteractionData data = InteractionData.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionActivity.class)
                .putExtra(InteractionActivity.companion.getExtraKey(), data);

        InteractionActivity activity = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        assertEquals("Wake-up light", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(ColorUtils.dimColor(Color.rgb(200, 40, 40)), activity.getWindow().getStatusBarColor());
        assertFalse(activity.isFinishing());

        ElasticDragDismissFrameLayout frame = activity.findViewById(R.id.draggable_frame);
        View content = frame.getChildAt(0);
        frame.onStartNestedScroll(content, content, View.SCROLL_AXIS_VERTICAL);
        frame.onNestedScroll(content, 0, 0, 0, -1000);
        frame.onStopNestedScroll(content);
        assertTrue(activity.isFinishing());
    }
}
