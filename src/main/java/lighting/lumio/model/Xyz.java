/*
 * Immutable XYZ tristimulus triple with matrix conversions to and from Rgb. Companion.fromRgb
 * multiplies the red, green and blue components by a fixed 3×3 matrix. getRgb applies a second
 * matrix and clamps the result through Rgb.ofClamped. That Rgb is computed only on the first
 * getRgb call and then cached in a Kotlin Lazy for the life of the object. getX and getCapitalX,
 * and likewise the Y and Z pairs, return the same fields.
 */
package lighting.lumio.model;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * XYZ color space model.
 *
 * @property x x component of the color
 * @property y y component of the color
 * @property z z component of the color
 */
public final class Xyz {
    public static final Companion Companion = new Companion(null);

    private final Lazy rgb$delegate;
    private final float x;
    private final float y;
    private final float z;

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    /**
     * Get RGB from XYZ value.
     */
    public final Rgb getRgb() {
        return (Rgb) rgb$delegate.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates [Xyz] instance from [Rgb].
         */
        public final Xyz fromRgb(Rgb rgb) {
            Intrinsics.checkParameterIsNotNull(rgb, "rgb");
            float r = rgb.getRed();
            float g = rgb.getGreen();
            float b = rgb.getBlue();

            // Each output is a weighted sum of the three inputs; for input (1, 1, 1) this gives X
            // ≈ 0.9809, Y ≈ 1.0000 and Z ≈ 1.0584.
            float capX = 0.664511f * r + 0.154324f * g + 0.162028f * b;
            float capY = 0.283881f * r + 0.668433f * g + 0.047685f * b;
            float capZ = 0.000088f * r + 0.072310f * g + 0.986039f * b;

            return new Xyz(capX, capY, capZ);
        }
    }

    public Xyz(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // computes the rgb value lazily on first access
        final class RgbSupplier extends Lambda implements Function0 {

            public final Rgb toRgb() {
                // The supplier reads the final fields through getters, so the cached value always
                // matches the triple fixed by the constructor.
                float r = Xyz.this.getX() * 1.656492f - Xyz.this.getY() * 0.354851f - Xyz.this.getZ() * 0.255038f;
                float g = -Xyz.this.getX() * 0.707196f + Xyz.this.getY() * 1.655397f + Xyz.this.getZ() * 0.036152f;
                float b = Xyz.this.getX() * 0.051713f - Xyz.this.getY() * 0.121364f + Xyz.this.getZ() * 1.011530f;

                return Rgb.Companion.ofClamped(r, g, b);
            }

            RgbSupplier() {
                super(0);
            }

            @Override
            public Object invoke() {
                return toRgb();
            }
        }
        // LazyKt.lazy without a mode uses synchronized initialisation, so concurrent first calls
        // to getRgb compute the conversion once.
        rgb$delegate = LazyKt.lazy((Function0) new RgbSupplier());
    }

    public final float getCapitalX() {
        return x;
    }

    public final float getCapitalY() {
        return y;
    }

    public final float getCapitalZ() {
        return z;
    }

    @Override
    public String toString() {
        return "Xyz(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ")";
    }

    @Override
    public int hashCode() {
        // Combines the bits of all three components with factor 31, matching equals, which
        // compares each component with Float.compare.
        return (Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y)) * 31 + Float.floatToIntBits(this.z);
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Xyz) {
                Xyz other = (Xyz) object;
                return Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0 && Float.compare(this.z, other.z) == 0;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
