/*
 * Immutable pair of CIE xy chromaticity coordinates with conversions to and from integer colours
 * and colour temperature. toColor runs xy to XYZ at luminance 1, takes the lazily computed Rgb of
 * Xyz, applies sRGB gamma encoding and clamps. Companion.fromRgb runs the reverse path: it
 * linearises the decoded colour, maps it to XYZ and normalises by X+Y+Z. toKelvin and fromKelvin
 * use polynomial approximations. Equality and hashing go by the exact float bits.
 */
package lighting.lumio.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Model for an XY chromaticity color.
 */
public final class Xy {

    public static final Companion Companion = new Companion(null);

    private final float x; // xy chromaticity
    private final float y;

    public Xy(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Gets a rgb int value for the xy chromaticity
     *
     * @return An int representing the xy chromaticity in rgb
     */
    public int toColor() {
        Rgb rgb = toXyz().getRgb();

        float r = rgb.getRed();
        float g = rgb.getGreen();
        float b = rgb.getBlue();

        // gamma correction
        r = r <= 0.0031308f ? 12.92f * r : 1.055f * ColorUtilsKt.power(r, 0.4166666666666667) - 0.055f;
        // Same encoding as the red line: slope 12.92 at or below 0.0031308, otherwise
        // 1.055·v^(1/2.4) − 0.055, since 0.41666… is 1/2.4.
        g = g <= 0.0031308f ? 12.92f * g : 1.055f * ColorUtilsKt.power(g, 0.4166666666666667) - 0.055f;
        b = b <= 0.0031308f ? 12.92f * b : 1.055f * ColorUtilsKt.power(b, 0.4166666666666667) - 0.055f;

        return Rgb.Companion.ofClamped(r, g, b).toColor();
    }

    private Xyz toXyz() {
        return toXyz(1f);
    }

    private Xyz toXyz(final float brightness) {
        // Scales by Y/y: for x 0.3127, y 0.3290 and brightness 1 this gives X ≈ 0.9505, Y 1 and Z
        // ≈ 1.0891. A y of 0 divides by zero and yields infinite or NaN components.
        float z = 1f - x - y;

        float Y = brightness;
        float X = (Y / y) * x;
        float Z = (Y / y) * z;

        return new Xyz(X, Y, Z);
    }

    public float toKelvin() {
        // Cubic in n = (x − 0.3320)/(0.1858 − y). For x 0.3127 and y 0.3290, n ≈ 0.1348 and the
        // sum comes to about 6505 K.
        float n = (x - 0.3320f) / (0.1858f - y);
        return 449f * (n * n * n) + 3525f * (n * n) + 6823.3f * n + 5520.33f;
    }

    public final static class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * convert integer color to xy value
         */
        public final Xy fromRgb(int rgb) {
            Rgb rgbValue = Rgb.Companion.fromColor(rgb);

            float red = rgbValue.getRed();
            float green = rgbValue.getGreen();
            float blue = rgbValue.getBlue();

            // Apply gamma correction.
            red = (red > 0.04045f) ? ColorUtilsKt.power((red + 0.055f) / (1.0f + 0.055f), 2.4f) : (red / 12.92f);
            // Linearisation, the inverse of toColor's encoding: values above 0.04045 go through
            // ((v + 0.055)/1.055)^2.4, and smaller ones are divided by 12.92.
            green = (green > 0.04045f) ? ColorUtilsKt.power((green + 0.055f) / (1.0f + 0.055f), 2.4f) : (green / 12.92f);
            blue = (blue > 0.04045f) ? ColorUtilsKt.power((blue + 0.055f) / (1.0f + 0.055f), 2.4f) : (blue / 12.92f);

            Xyz xyz = Xyz.Companion.fromRgb(Rgb.Companion.ofClamped(red, green, blue));
            // Dividing by X+Y+Z leaves only chromaticity; if the sum is 0, both coordinates come
            // out NaN.
            float x = xyz.getCapitalX() / (xyz.getCapitalX() + xyz.getCapitalY() + xyz.getCapitalZ());
            float y = xyz.getCapitalY() / (xyz.getCapitalX() + xyz.getCapitalY() + xyz.getCapitalZ());

            return new Xy(x, y);
        }

        /**
         * Creates a Xy from temperature
         * @param temperature Kelvin temp
         * @return A Xy object
         */
        public final Xy fromKelvin(float temperature) {
            float x;
            float y;

            // x uses one cubic in 1/T up to 4000 K and another above it. y is then a cubic in x
            // with separate coefficients for up to 2222 K, up to 4000 K and above. A temperature
            // of 0 divides by zero.
            if(temperature <= 4000) {
                x = -2.6612389E08f / (temperature * temperature * temperature) - 234358.0f / (temperature * temperature) + 877.6956f / temperature + 0.17991f;
            } else {
                x = -3.025847E09f / (temperature * temperature * temperature) + 2.1070378E06f / (temperature * temperature) + 222.6347f / temperature + 0.24039f;
            }

            if (temperature <= 2222) {
                y = -1.1063814f * (x * x * x) - 1.3481102f * (x * x) + 2.1855583f * x - 0.20219684f;
            } else if (temperature <= 4000) {
                y = -0.9549476f * (x * x * x) - 1.3741859f * (x * x) + 2.09137f * x - 0.16748866f;
            } else {
                y = 3.081758f * (x * x * x) - 5.873387f * (x * x) + 3.7511299f * x - 0.37001482f;
            }

            return new Xy(x, y);
        }

    }

    @Override
    public int hashCode() {
        // The bits from floatToIntBits match equals, which uses Float.compare, so 0.0f and -0.0f
        // differ while NaN equals NaN.
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Xy) {
                Xy other = (Xy) object;
                return Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "Xy(x=" + this.x + ", y=" + this.y + ")";
    }

}
