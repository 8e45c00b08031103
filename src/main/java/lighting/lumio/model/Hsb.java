/*
 * Immutable hue, saturation and brightness triple that converts to and from Android color ints
 * through Color.colorToHSV and Color.HSVToColor. Values keep the ranges those calls use (hue in
 * degrees 0 to 360, saturation and brightness as fractions 0 to 1), and the constructor does not
 * check them. Equality and hashing both work on the raw float bits, so the two stay consistent.
 */
package lighting.lumio.model;

import android.graphics.Color;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Hsb {

    public static final Hsb.Companion Companion = new Hsb.Companion((DefaultConstructorMarker) null);
    private final float hue;
    private final float saturation;
    private final float brightness;

    public Hsb(float hue, float saturation, float brightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    public final Hsb copy(float hue, float saturation, float brightness) {
        return new Hsb(hue, saturation, brightness);
    }

    /**
     * Fills defaults for a copy: each set mask bit keeps this object's value instead of the
     * argument, with bit 1 for hue, bit 2 for saturation and bit 4 for brightness. For example,
     * mask 5 keeps hue and brightness and takes the new saturation.
     */
    public static Hsb copy(Hsb hsb, float hue, float saturation, float brightness, int mask, Object marker) {
        if((mask & 1) != 0) {
            hue = hsb.hue;
        }

        if((mask & 2) != 0) {
            saturation = hsb.saturation;
        }

        if((mask & 4) != 0) {
            brightness = hsb.brightness;
        }

        return hsb.copy(hue, saturation, brightness);
    }

    @Override
    public String toString() {
        return "Hsb(hue=" + this.hue + ", saturation=" + this.saturation + ", brightness=" + this.brightness + ")";
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(this.hue);
        result = result * 31 + Float.floatToIntBits(this.saturation);
        result = result * 31 + Float.floatToIntBits(this.brightness);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof Hsb) {
                Hsb that = (Hsb)other;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches floatToIntBits in hashCode.
                if(Float.compare(this.hue, that.hue) != 0 || Float.compare(this.saturation, that.saturation) != 0 || Float.compare(this.brightness, that.brightness) != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    public final float getBrightness() {
        return this.brightness;
    }

    public final float getHue() {
        return this.hue;
    }

    public final float getSaturation() {
        return this.saturation;
    }

    public final int toColor() {
        // The result is always opaque, alpha 255; any alpha in a color passed to fromColor is not
        // kept in the Hsb.
        return Color.HSVToColor(new float[]{this.hue, this.saturation, this.brightness});
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Hsb fromColor(int color) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            return new Hsb(hsv[0], hsv[1], hsv[2]);
        }
    }
}
