package lighting.lumio.model;

import android.graphics.Color;

public final class ColorUtilsKt {

    /**
     * Raises base to the power of exponent.
     */
    public static final float power(Number base, Number exponent) {
        return pow(base, exponent);
    }

    /**
     * Get red component of a color.
     */
    public static final int red(int color) {
        return Color.red(color);
    }

    /**
     * Get green component of a color.
     */
    public static final int green(int color) {
        return Color.green(color);
    }

    /**
     * Get blue component of a color.
     */
    public static final int blue(int color) {
        return Color.blue(color);
    }

    /**
     * Compose red, green and blue components into a color.
     */
    public static final int rgb(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    /**
     * Transform a color into Hsb.
     */
    public static final Hsb toHsb(int color) {
        return Hsb.Companion.fromColor(color);
    }

    /**
     * Raises base to the power of exponent.
     */
    private static final float pow(Number base, Number exponent) {
        // Both numbers are widened to double before Math.pow, and the result is narrowed back to
        // float.
        return (float) Math.pow(base.doubleValue(), exponent.doubleValue());
    }

    /**
     * Transform color temperature in kelvin to a color.
     */
    public static final int temperatureToColor(float kelvin) {
        return kelvinToColor(kelvin);
    }

    /**
     * Private static implementation of color conversion from kelvin.
     */
    private static final int kelvinToColor(float kelvin) {
        // Hue and brightness stay fixed; only saturation follows the temperature.
        float HUE = 31, BRITE = 1f;
        float capped = Math.min(kelvin, 6500f);
        capped = Math.max(capped, 2000f);
        // The input is clamped to 2000..6500 K and mapped linearly onto saturation 1..0. For
        // example, 2000 gives 1, 4250 gives 0.5, 6500 and above give 0, and 1500 is treated as
        // 2000.
        float saturation = 1 - (capped - 2000) / 4500;

        return Color.HSVToColor(new float[] {HUE, saturation, BRITE});
    }
}
