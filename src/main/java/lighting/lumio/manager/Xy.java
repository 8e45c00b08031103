/*
 * Represents a color as a CIE xy chromaticity point and converts it to and from packed sRGB ints,
 * XYZ values and color temperatures. Going to RGB lifts the point to XYZ with luminance 1, maps it
 * to linear RGB through ColorUtils, applies sRGB gamma, then rescales and clamps through
 * Rgb.fromClamped before packing. Going from RGB reverses the gamma, converts to XYZ and divides
 * each component by their sum. Kelvin values map onto xy through piecewise cubic fits, and
 * getColorTemperature approximates the reverse.
 */
package lighting.lumio.manager;

public final class Xy {
    public static final Xy.XyFactory FACTORY = new Xy.XyFactory();
    private final float x;
    private final float y;

    public Xy(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final int toRgbInt() {
        // Mask 1 selects the default luminance of 1, so the 0.0F passed here is ignored.
        Xyz xyz = withLuminance$default(this, 0.0F, 1, null);
        Rgb rgb = ColorUtils.toRgbFromXyz(xyz);
        float r = rgb.getRed();
        float g = rgb.getGreen();
        float b = rgb.getBlue();
        // sRGB gamma companding
        if (r <= 0.0031308F) {
            r *= 12.92F;
        } else {
            // Example: a linear 0.5 becomes about 0.735, while a value at or below the threshold
            // uses the linear segment, so 0.001 becomes 0.01292.
            r = (float)1.055 * ColorUtils.pow(r, 1.0 / 2.4) - (float)0.055;
        }

        if (g <= 0.0031308F) {
            g *= 12.92F;
        } else {
            g = (float)1.055 * ColorUtils.pow(g, 1.0 / 2.4) - (float)0.055;
        }

        if (b <= 0.0031308F) {
            b *= 12.92F;
        } else {
            b = (float)1.055 * ColorUtils.pow(b, 1.0 / 2.4) - (float)0.055;
        }

        // Clamping comes after companding, so a result whose brightest channel exceeds 1 is scaled
        // down by it and negative channels become 0 before packing.
        return Rgb.FACTORY.fromClamped(r, g, b).toColorInt();
    }

    // Uses a luminance of 1 when bit 0 of the mask is set.
    static Xyz withLuminance$default(Xy xy, float luminance, int mask, Object marker) {
        if ((mask & 1) != 0) {
            luminance = 1.0F;
        }

        return xy.withLuminance(luminance);
    }

    private final Xyz withLuminance(float luminance) {
        // xyY to XYZ: X = Y/y * x and Z = Y/y * (1 - x - y); x 0.3127, y 0.329 and luminance 1
        // give X about 0.950 and Z about 1.089, and y 0 gives infinite or NaN components.
        float z = 1.0F - this.x - this.y;
        float x = luminance / this.y * this.x;
        z = luminance / this.y * z;
        return new Xyz(x, luminance, z);
    }

    // McCamy's approximation of the correlated colour temperature.
    public final float getColorTemperature() {
        // Example: x 0.3127, y 0.329 give n about 0.1348 and a temperature of about 6505; y equal
        // to 0.1858 divides by zero.
        float n = (this.x - (float)0.332) / ((float)0.1858 - this.y);
        return 449.0F * (n * n * n) + 3525.0F * (n * n) + 6823.3F * n + 5520.33F;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Xy) {
                Xy xy = (Xy)other;
                if (Float.compare(this.x, xy.x) == 0 && Float.compare(this.y, xy.y) == 0) {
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
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "Xy(x=" + this.x + ", y=" + this.y + ")";
    }

    public static final class XyFactory {
        private XyFactory() {
        }

        public final Xy fromRgbInt(int color) {
            Rgb rgb = Rgb.FACTORY.fromColorInt(color);
            float r = rgb.getRed();
            float g = rgb.getGreen();
            float b = rgb.getBlue();
            // Inverse sRGB companding to linear values
            if (r > 0.04045F) {
                r = ColorUtils.pow((r + (float)0.055) / (float)1.055, 2.4F);
            } else {
                r /= 12.92F;
            }

            if (g > 0.04045F) {
                g = ColorUtils.pow((g + (float)0.055) / (float)1.055, 2.4F);
            } else {
                g /= 12.92F;
            }

            if (b > 0.04045F) {
                b = ColorUtils.pow((b + (float)0.055) / (float)1.055, 2.4F);
            } else {
                b /= 12.92F;
            }

            // From here on r, g and b are reused to hold X, Y and Z.
            Xyz xyz = ColorUtils.toXyzFromRgb(Rgb.FACTORY.fromClamped(r, g, b));
            r = xyz.getXValue();
            g = xyz.getYValue();
            b = xyz.getZValue();
            // If X + Y + Z is 0, both 0/0 divisions give NaN for x and y.
            float ratio = r + g + b;
            return new Xy(r / ratio, g / ratio);
        }

        // Cubic approximation of the Planckian locus in CIE xy.
        public final Xy fromKelvin(float kelvin) {
            float x;
            // The x fit changes formula at 4000 K, and the y fit uses three ranges split at 2222 K
            // and 4000 K; 6500 K gives about (0.3135, 0.3237), and 0 K divides by zero.
            if (kelvin <= (float)4000) {
                x = -2.6612389E8F / (kelvin * kelvin * kelvin) - 234358.0F / (kelvin * kelvin) + 877.6956F / kelvin + 0.17991F;
            } else {
                x = -3.025847E9F / (kelvin * kelvin * kelvin) + 2.1070378E6F / (kelvin * kelvin) + 222.6347F / kelvin + 0.24039F;
            }

            float y;
            if (kelvin <= (float)2222) {
                y = -1.1063814F * (x * x * x) - 1.3481102F * (x * x) + 2.1855583F * x - 0.20219684F;
            } else if (kelvin <= (float)4000) {
                y = -0.9549476F * (x * x * x) - 1.3741859F * (x * x) + 2.09137F * x - 0.16748866F;
            } else {
                y = 3.081758F * (x * x * x) - 5.873387F * (x * x) + 3.7511299F * x - 0.37001482F;
            }

            return new Xy(x, y);
        }
    }
}
