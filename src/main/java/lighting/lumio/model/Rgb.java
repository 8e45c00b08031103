/*
 * Immutable color whose red, green and blue channels are floats meant to lie between 0 and 1,
 * converted to and from packed int colors through ColorUtilsKt; ofClamped scales and floors
 * out-of-range input.
 */
package lighting.lumio.model;

public final class Rgb {
    private final float red;
    private final float green;
    private final float blue;

    public Rgb(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final float getRed() {
        return red;
    }

    public final float getGreen() {
        return green;
    }

    public final float getBlue() {
        return blue;
    }

    /**
     * Each channel is multiplied by 255 and truncated, so 0.5 becomes 127 and 1.0 becomes 255.
     */
    public final int toColor() {
        return ColorUtilsKt.rgb(
                (int)(red * 0xff),
                (int)(green * 0xff),
                (int)(blue * 0xff)
        );
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
     * floatToIntBits values used in hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Rgb)) {
            return false;
        }
        Rgb that = (Rgb)other;
        return Float.compare(red, that.red) == 0
                && Float.compare(green, that.green) == 0
                && Float.compare(blue, that.blue) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(red);
        result = 31 *result + Float.floatToIntBits(green);
        result = 31 *result + Float.floatToIntBits(blue);
        return result;
    }

    @Override
    public String toString() {
        return "Rgb(r=" + red + ", g=" + green + ", b=" + blue + ")";
    }

    public static final RgbFactory Companion = new RgbFactory(null);

    public static final class RgbFactory {
        private RgbFactory() {
            super();
        }

        public RgbFactory (kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * When one channel is strictly the largest and above 1, all three are divided by it, so
         * hue ratios survive: (2, 1, 0.5) becomes (1, 0.5, 0.25). If two channels tie for largest,
         * as in (2, 2, 0), no branch applies and they stay above 1.
         */
        public final Rgb ofClamped(float r, float g, float b) {
            if (r > b && r > g && r > 1) {
                g = g / r;
                b = b / r;
                r = 1f;
            } else if (g > b && g > r && g > 1) {
                r = r / g;
                b = b / g;
                g = 1f;
            } else if (b > r && b > g && b > 1) {
                r = r / b;
                g = g / b;
                b = 1f;
            }
            // Negatives are floored to 0 only after the scaling above, so (2, -1, 1) becomes (1,
            // -0.5, 0.5) and then (1, 0, 0.5).
            if (r < 0) {
                r = 0f;
            }
            if (g < 0) {
                g = 0f;
            }
            if (b < 0) {
                b = 0f;
            }
            return new Rgb(r, g, b);
        }

        /**
         * Each 0 to 255 channel is divided by 255, so 255 maps to 1.0 and 0 to 0.0; any alpha bits
         * are not kept.
         */
        public final Rgb fromColor(int argb) {
            return new Rgb(
                    ColorUtilsKt.red(argb) / 255f,
                    ColorUtilsKt.green(argb) / 255f,
                    ColorUtilsKt.blue(argb) / 255f
            );
        }
    }
}
