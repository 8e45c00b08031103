/*
 * Stores a light's raw state as a Realm object whose fields are all boxed and may be null, and
 * turns it into a LightState through toSnapshot. toSnapshot asks resolveColorMode which mode's
 * values are complete. It then fills only that mode's outputs, using the shared Converter to scale
 * raw integers into degrees, unit fractions and Kelvin. Converter also has public conversions in
 * the other direction, from degrees, unit fractions and Kelvin back to raw integers, and it can
 * split an Xy into a two-element list.
 */
package lighting.lumio.manager.hue;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.manager.Hsb;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.Xy;

@RealmClass
public class LightStateEntity implements RealmModel {
    /**
     * The single shared Converter. Its constructor is private, so this is the one instance
     * toSnapshot uses.
     */
    public static final Converter converter = new Converter();

    private Boolean on;
    private Integer ct;
    private Integer hue;
    private Integer sat;
    private Float x;
    private Float y;
    private Integer bri;
    private String alias;
    private String description;
    private String colorMode;
    private Boolean reachable;
    private Long updatedAt;
    private Long seenAt;

    public void setOn(Boolean value) {
        on = value;
    }
    public Boolean getOn() {
        return on;
    }
    public void setCt(Integer value) {
        ct = value;
    }
    public Integer getCt() {
        return ct;
    }
    public void setHue(Integer value) {
        hue = value;
    }
    public Integer getHue() {
        return hue;
    }
    public void setSat(Integer value) {
        sat = value;
    }
    public Integer getSat() {
        return sat;
    }
    public void setX(Float value) {
        x = value;
    }
    public Float getX() {
        return x;
    }
    public void setY(Float value) {
        y = value;
    }
    public Float getY() {
        return y;
    }
    public void setBri(Integer value) {
        bri = value;
    }
    public Integer getBri() {
        return bri;
    }
    public void setAlias(String value) {
        alias = value;
    }
    public void setDescription(String value) {
        description = value;
    }
    public void setColorMode(String value) {
        colorMode = value;
    }
    public String getColorMode() {
        return colorMode;
    }
    public void setReachable(Boolean value) {
        reachable = value;
    }
    public Boolean getReachable() {
        return reachable;
    }
    public void setUpdatedAt(Long value) {
        updatedAt = value;
    }
    public Long getUpdatedAt() {
        return updatedAt;
    }
    public void setSeenAt(Long value) { seenAt = value; }

    /**
     * Fields outside the chosen mode stay null, and a null on flag becomes false. Example in hs
     * mode: hue 32768, sat 127 and bri 253 give about 180 degrees, 0.5 saturation and 1.0
     * brightness.
     */
    public final LightState toSnapshot() {
        Float brightness = null;
        Float hue = null;
        Float saturation = null;
        Float temperature = null;
        Float x = null;
        Float y = null;
        String colorMode = resolveColorMode();
        if (colorMode != null) {
            switch (colorMode) {
                case "hs":
                    Hsb hsb = converter.toHsv(getHue(), getSat(), getBri());
                    hue = hsb.getHue();
                    saturation = hsb.getSaturation();
                    brightness = hsb.getBrightness();
                    break;
                case "xy":
                    x = getX();
                    y = getY();
                    brightness = converter.briToUnit(getBri());
                    break;
                case "ct":
                    temperature = converter.ctToKelvin(getCt());
                    brightness = converter.briToUnit(getBri());
                    break;
                case "dim":
                    brightness = converter.briToUnit(getBri());
                    break;
                default:
                    break;
            }
        }

        // Mask 1408 keeps the defaults of the 8th, 9th and 11th arguments.
        return new LightState(
                getOn() != null ? getOn() : false,
                brightness,
                hue,
                saturation,
                temperature,
                x,
                y,
                null,
                null,
                getUpdatedAt(),
                null,
                1408,
                null);
    }

    // Prefers the stored color mode when its values are complete, otherwise the first complete one.
    private String resolveColorMode() {
        // Completeness flags: ct needs brightness too and dim needs brightness alone, so one bri
        // value can make several modes complete at once.
        boolean hasHsb = getHue() != null && getSat() != null && getBri() != null;
        boolean hasXy = getX() != null && getY() != null;
        boolean hasCt = getBri() != null && getCt() != null;
        boolean hasDim = getBri() != null;

        // Example: a stored mode of xy with y missing, but with hue, sat and bri set, skips this
        // check and the xy check, then lands on hs in the fallback chain.
        if (Intrinsics.areEqual(getColorMode(), "hs") && hasHsb) {
            return "hs";
        }
        if (Intrinsics.areEqual(getColorMode(), "xy") && hasXy) {
            return "xy";
        }
        if (Intrinsics.areEqual(getColorMode(), "ct") && hasCt) {
            return "ct";
        }
        // Only a missing stored mode picks dim ahead of the fallbacks, so a null mode with hue,
        // sat and bri all set still yields dim.
        if (getColorMode() == null && hasDim) {
            return "dim";
        }
        if (hasHsb) {
            return "hs";
        }
        if (hasXy) {
            return "xy";
        }
        if (hasCt) {
            return "ct";
        }
        if (hasDim) {
            return "dim";
        }
        // Reached when bri is null and x or y is null; toSnapshot then leaves every color value
        // null.
        return null;
    }

    public static final class Converter {
        // Supported color temperature range in Kelvin.
        private static final int minKelvin = 2000;
        private static final int maxKelvin = 6500;
        /**
         * Offset added by unitToSat, and the value briToUnit uses when bri is null.
         */
        private static final int stateMinBrightness = 1;

        private Converter() {
        }

        /**
         * Maps 0 to 360 degrees onto 0 to 65535; 180 gives round(32767.5) = 32768.
         */
        public final int hueToApi(float hue) {
            return Math.round((hue / 360.0f) * 65535 + 0f);
        }

        /**
         * Scales a 0 to 1 fraction onto 0 to 254; 0.5 gives 127.
         */
        public final int unitToBri(float unit) {
            return Math.round((unit / 1.0f) * 254 + 0f);
        }

        /**
         * Scales a 0 to 1 fraction onto 1 to 254 through the offset; 0.5 gives round(127.5) = 128.
         */
        public final int unitToSat(float unit) {
            return Math.round((unit / 1.0f) * 253 + stateMinBrightness);
        }

        /**
         * Truncates Kelvin to int, clamps it to 2000..6500, then uses integer division. For
         * example, 2700 gives 370, and 10000 is clamped to 6500 and gives 153.
         */
        public final int kelvinToMired(float kelvin) {
            return 1000000 / Math.max(minKelvin, Math.min(maxKelvin, (int) kelvin));
        }

        public final List<Float> xyToFloats(Xy xy) {
            Intrinsics.checkParameterIsNotNull(xy, "xy");
            return CollectionsKt.listOf(xy.getX(), xy.getY());
        }

        /**
         * A missing hue or saturation counts as 0. Hue is scaled from 0..65535 to degrees and
         * saturation is divided by 254, while brightness goes through briToUnit.
         */
        private final Hsb toHsv(Integer hue, Integer sat, Integer bri) {
            float hueFloat = (float) (hue != null ? hue : 0) / 65535 * 360.0f + 0;
            float satFloat = (float) (sat != null ? sat : 0) / 254 * 1.0f + 0;
            float brightness = briToUnit(bri);
            return new Hsb(hueFloat, satFloat, brightness);
        }

        /**
         * Divides by 253, so 253 maps to 1.0; a null bri becomes 1, about 0.004.
         */
        private final float briToUnit(Integer bri) {
            return (float) (bri != null ? bri : stateMinBrightness) / 253 * 1.0f + 0;
        }

        /**
         * A null ct is taken as 153 mired, about 6536 K, and 370 gives about 2703 K. The division
         * is done in float, so a ct of 0 gives Infinity rather than throwing.
         */
        private final float ctToKelvin(Integer ct) {
            return (float) 1000000 / (ct != null ? ct : 153);
        }
    }
}
