/*
 * Checks the colour conversions between Xy and RGB: a red xy point renders mostly red, an RGB
 * colour keeps its channel ratios through xy, and clamping scales channels into range.
 */
package lighting.lumio.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorMathTest {
    @Test
    public void redXyRendersRed() {
        int color = new Xy(0.70F, 0.30F).toRgbInt();
        assertTrue(Color.red(color) > 200);
        assertTrue(Color.green(color) < 60);
    }

    @Test
    public void rgbRoundTripsThroughXy() {
        int blue = Color.rgb(30, 60, 200);
        int back = Xy.FACTORY.fromRgbInt(blue).toRgbInt();
        // Ratios to blue are compared, within 0.05; for the input red over blue is 30 / 200 =
        // 0.15.
        assertEquals(Color.red(blue) * 1F / Color.blue(blue), Color.red(back) * 1F / Color.blue(back), 0.05F);
        assertEquals(Color.green(blue) * 1F / Color.blue(blue), Color.green(back) * 1F / Color.blue(back), 0.05F);
    }

    @Test
    public void twoEqualLargestChannelsAreScaledIntoRange() {
        // The largest channel is brought down to 1: 2, 2, 1 divided by 2 gives 1, 1, 0.5.
        Rgb rgb = Rgb.FACTORY.fromClamped(2F, 2F, 1F);
        assertEquals(1F, rgb.getRed(), 0F);
        assertEquals(1F, rgb.getGreen(), 0F);
        assertEquals(0.5F, rgb.getBlue(), 0F);
    }
}
