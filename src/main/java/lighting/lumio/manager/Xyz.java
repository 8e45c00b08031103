/*
 * Immutable CIE XYZ triple that carries values between the xy and RGB conversions in ColorUtils
 * and Xy. Each getX/getXValue style pair returns the same field, so both names read the same
 * component. Equality uses Float.compare on every component, so NaN equals NaN while 0.0 and -0.0
 * differ, and hashCode combines the float bits of the same three fields in the same order, so
 * equal values hash alike.
 */
package lighting.lumio.manager;

public final class Xyz {
    public static final Xyz.XyzFactory FACTORY = new Xyz.XyzFactory();
    private final float x;
    private final float y;
    private final float z;

    public Xyz(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getZ() {
        return this.z;
    }

    public final float getXValue() {
        return this.x;
    }

    public final float getYValue() {
        return this.y;
    }

    public final float getZValue() {
        return this.z;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Xyz) {
                Xyz xyz = (Xyz)other;
                if (Float.compare(this.x, xyz.x) == 0 && Float.compare(this.y, xyz.y) == 0 && Float.compare(this.z, xyz.z) == 0) {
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
        return (Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y)) * 31 + Float.floatToIntBits(this.z);
    }

    @Override
    public String toString() {
        return "Xyz(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ")";
    }

    public static final class XyzFactory {
        /**
         * The private constructor makes FACTORY the only instance, and it declares no members of
         * its own.
         */
        private XyzFactory() {
        }
    }
}
