package lighting.lumio.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import lighting.lumio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aColourGetsTheNearestPreset() {
        // Hue 230 is a degree from indigo (231) and 23 from blue (207)
        assertEquals(ContextCompat.getColor(context, R.color.material_indigo),
                ColorUtils.nearestPresetColor(context, Color.HSVToColor(new float[]{230, 1, 1})));
        // Saturation 0.9 is nearest 2000 K's 0.93, not 3500 K's 0.6
        assertEquals(ContextCompat.getColor(context, R.color.calvin_2000),
                ColorUtils.nearestPresetColor(context, Color.HSVToColor(new float[]{33, 0.9f, 1})));
    }

    @Test
    public void theAverageColourLeavesOutTransparentAndGreyPoints() {
        // The left half green, the right half transparent with grey stripes: the average is the green alone
        Bitmap frame = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                frame.setPixel(x, y, Color.GREEN);
                frame.setPixel(40 + x, y, y % 2 == 0 ? Color.GRAY : Color.TRANSPARENT);
            }
        }
        assertEquals(Color.GREEN, ColorUtils.averageColor(frame));
        // A frame with no coloured point averages to black
        frame.eraseColor(Color.GRAY);
        assertEquals(Color.BLACK, ColorUtils.averageColor(frame));
    }
}
