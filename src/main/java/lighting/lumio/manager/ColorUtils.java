/*
 * Static colour helpers built on android.graphics.Color. Public methods delegate to private
 * implementations, and toRgbFromXyz and toXyzFromRgb are further aliases. They cover channel
 * extraction and packing, float power, fixed-matrix conversion between Xyz and Rgb, and mapping a
 * Kelvin value to a warm ARGB colour.
 */
package lighting.lumio.manager;

import android.graphics.Color;

/**
 * Colour conversion helpers.
 */
public final class ColorUtils {
    public static final float pow(Number base, Number exponent) {
        return powUnchecked(base, exponent);
    }

    public static final int kelvinToArgb(float kelvin) {
        return kelvinToColor(kelvin);
    }

    public static final Rgb xyzToRgb(Xyz xyz) {
        return xyzToRgbLinear(xyz);
    }

    /** The names Xy converts by. */
    public static Rgb toRgbFromXyz(Xyz xyz) {
        return xyzToRgb(xyz);
    }

    public static Xyz toXyzFromRgb(Rgb rgb) {
        return rgbToXyz(rgb);
    }

    public static final Xyz rgbToXyz(Rgb rgb) {
        return rgbToXyzLinear(rgb);
    }

    public static final int red(int color) {
        return Color.red(color);
    }

    public static final int green(int color) {
        return Color.green(color);
    }

    public static final int blue(int color) {
        return Color.blue(color);
    }

    public static final int rgb(int red, int green, int blue) {
        return Color.rgb(red, green, blue);
    }

    public static final Hsb fromArgb(int argb) {
        return Hsb.Companion.fromArgb(argb);
    }

    private static final float powUnchecked(Number base, Number exponent) {
        // Both arguments are widened to double, so any Number subtype is accepted, and the result
        // is narrowed back to float.
        return (float) Math.pow(base.doubleValue(), exponent.doubleValue());
    }

    private static final Rgb xyzToRgbLinear(Xyz xyz) {
        // A fixed 3x3 matrix is applied with no gamma step or clamping here, so negative or
        // above-one channel values reach Rgb.FACTORY.fromFloats as computed.
        float red = (xyz.getX() * 1.656492f) - (xyz.getY() * 0.354851f) - (xyz.getZ() * 0.255038f);
        float green = ((-xyz.getX()) * 0.707196f) + (xyz.getY() * 1.655397f) + (xyz.getZ() * 0.036152f);
        float blue = (xyz.getX() * 0.051713f) - (xyz.getY() * 0.121364f) + (xyz.getZ() * 1.01153f);
        return Rgb.FACTORY.fromFloats(red, green, blue);
    }

    // Maps 2000..6500 K onto the saturation of a fixed warm hue.
    private static final int kelvinToColor(float kelvin) {
        // Example: 4250 K gives saturation 1 - 2250/4500 = 0.5. Below 2000 K the saturation stays
        // at 1, and above 6500 K it is 0, which is white at full value.
        return Color.HSVToColor(new float[]{31.0f, 1 - ((Math.max(Math.min(kelvin, 6500.0f), 2000.0f) - 2000) / 4500), 1.0f});
    }

    private static final Xyz rgbToXyzLinear(Rgb rgb) {
        float red = rgb.getRed();
        float green = rgb.getGreen();
        float blue = rgb.getBlue();
        // The matrix rows sum to about 0.981, 1.000 and 1.058, so white (1, 1, 1) maps to roughly
        // those x, y and z values.
        return new Xyz((red * 0.664511f) + (green * 0.154324f) + (blue * 0.162028f), (red * 0.283881f) + (green * 0.668433f) + (blue * 0.047685f), (red * 0.000088f) + (green * 0.072310f) + (blue * 0.986039f));
    }
}
