/*
 * Holds a color as three float channels, nominally 0 to 1, and converts between that form and
 * packed color ints through ColorUtils. The factory can also rescale channels so the largest is at
 * most 1 and zero out negatives, which the xy conversions rely on before packing. Equality and
 * hashing both work on the exact float values, so the two stay consistent.
 */
package lighting.lumio.manager;

final class Rgb {
    public static final RgbFactory FACTORY = new RgbFactory();
    private final float red;
    private final float green;
    private final float blue;

    public Rgb(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final int toColorInt() {
        // Each channel is multiplied by 255 and truncated toward zero, so 0.999 gives 254, not
        // 255; only values made by fromClamped are guaranteed to be in range here.
        return ColorUtils.rgb((int)(this.red * (float)255), (int)(this.green * (float)255), (int)(this.blue * (float)255));
    }

    public final float getRed() {
        return this.red;
    }

    public final float getGreen() {
        return this.green;
    }

    public final float getBlue() {
        return this.blue;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Rgb) {
                Rgb rgb = (Rgb)other;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches the bit-based hashCode.
                if (Float.compare(this.red, rgb.red) == 0 && Float.compare(this.green, rgb.green) == 0 && Float.compare(this.blue, rgb.blue) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return (Float.floatToIntBits(this.red) * 31 + Float.floatToIntBits(this.green)) * 31 + Float.floatToIntBits(this.blue);
    }

    @Override
    public String toString() {
        return "Rgb(r=" + this.red + ", g=" + this.green + ", b=" + this.blue + ")";
    }

    public static final class RgbFactory {
        private RgbFactory() {
        }

        // Scales all channels down by the largest one if it exceeds 1, then clamps negatives to 0.
        public final Rgb fromClamped(float r, float g, float b) {
            // Ties between the two largest channels go to the earlier one, so they are also
            // rescaled. For example, (2, 1, 0.5) becomes (1, 0.5, 0.25).
            if (r >= b && r >= g && r > 1.0F) {
                g /= r;
                b /= r;
                r = 1.0F;
            } else if (g >= b && g > r && g > 1.0F) {
                r /= g;
                b /= g;
                g = 1.0F;
            } else if (b > r && b > g && b > 1.0F) {
                r /= b;
                g /= b;
                b = 1.0F;
            }

            // Clamping follows scaling, so (2, -1, 0.5) is first divided by 2 into (1, -0.5, 0.25)
            // and then becomes (1, 0, 0.25).
            if (r < (float)0.0) {
                r = (float)0.0;
            }

            if (g < (float)0.0) {
                g = (float)0.0;
            }

            if (b < (float)0.0) {
                b = (float)0.0;
            }

            return new Rgb(r, g, b);
        }

        public final Rgb fromFloats(float r, float g, float b) {
            // Applies no range checks; fromClamped is the factory method that bounds the channels.
            return new Rgb(r, g, b);
        }

        public final Rgb fromColorInt(int color) {
            // Each channel that ColorUtils extracts is divided by 255, so a channel of 255 becomes
            // exactly 1.0 and 128 about 0.502.
            return new Rgb((float)ColorUtils.red(color) / (float)255, (float)ColorUtils.green(color) / (float)255, (float)ColorUtils.blue(color) / (float)255);
        }
    }
}
