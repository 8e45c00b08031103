/*
 * Holds one requested light state, with on always set and every other value optional. It answers
 * the LightState queries by passing itself to LightState.LightStateUtil. The has and get helpers
 * therefore see exactly the ten fields stored at construction; the class has no setters, so a
 * request does not change after it is built. equals, hashCode and toString cover all ten fields.
 */
package lighting.lumio.model;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Light state as a plain object. Unlike LightStatus, on is a primitive and cannot be null.
 */
public final class LightStateRequest implements LightState {

    public static final Companion Companion = new Companion(null);
    private boolean on;
    private Float brightness;
    private Float hue;
    private Float saturation;
    private Float temperature;
    private Float x;
    private Float y;
    private Integer rgb;
    private Boolean alert;
    private Long transitionTime;

    /**
     * A request for the given values; a null value leaves that part of the light's state as it is.
     */
    public LightStateRequest(boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime) {
        // Values are stored as given and are not range-checked or converted, so any derived color
        // reflects the raw inputs.
        this.on = on;
        this.brightness = brightness;
        this.hue = hue;
        this.saturation = saturation;
        this.temperature = temperature;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.alert = alert;
        this.transitionTime = transitionTime;
    }

    @Override
    public boolean hasBrightness() {
        // Each override here hands this object to the matching LightStateUtil function, so the
        // results depend only on the getters below.
        return LightState.LightStateUtil.hasBrightness(this);
    }

    @Override
    public boolean hasRgb() {
        return LightState.LightStateUtil.hasRgb(this);
    }

    @Override
    public boolean hasHsb() {
        return LightState.LightStateUtil.hasHueSaturationBrightness(this);
    }

    @Override
    public boolean hasTemperature() {
        return LightState.LightStateUtil.hasTemperatureBrightness(this);
    }

    @Override
    public boolean hasXy() {
        return LightState.LightStateUtil.hasXyBrightness(this);
    }

    @Override
    public Hsb getHsb() {
        // getHsb, getRgbValue and getXy compute from the stored values on every call and cache
        // nothing.
        return LightState.LightStateUtil.toHsb(this);
    }

    @Override
    public int getRgbValue() {
        return LightState.LightStateUtil.toRgbInt(this);
    }

    @Override
    public Xy getXy() {
        return LightState.LightStateUtil.toXy(this);
    }

    public boolean getChangesColor() {
        return LightState.LightStateUtil.hasAny(this);
    }

    public Hsb getHsbColor() {
        return LightState.LightStateUtil.toHsbValue(this);
    }

    public Pair<Xy, Float> getXyBrightness() {
        return LightState.LightStateUtil.toXyAndBrightness(this);
    }

    public Pair<Float, Float> getColorTemperatureBrightness() {
        return LightState.LightStateUtil.toTemperatureAndBrightness(this);
    }

    public float getEffectiveBrightness() {
        // Returns a primitive float from LightStateUtil even though the brightness field may be
        // null.
        return LightState.LightStateUtil.getBrightnessValue(this);
    }

    public final boolean isOn() {
        return on;
    }

    @Override
    public Float getBrightness() {
        return brightness;
    }

    @Override
    public Float getHue() {
        return hue;
    }

    @Override
    public Float getSaturation() {
        return saturation;
    }

    @Override
    public Float getTemperature() {
        return temperature;
    }

    @Override
    public Float getX() {
        return x;
    }

    @Override
    public Float getY() {
        return y;
    }

    @Override
    public Integer getRgb() {
        return rgb;
    }

    public final Boolean getAlert() {
        return alert;
    }

    public final Long getTransitionTime() {
        return transitionTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LightStateRequest)) {
            return false;
        }
        LightStateRequest that = (LightStateRequest) other;
        // Intrinsics.areEqual is null-safe: two nulls match, and a null never matches a value.
        // Float.equals compares bits, so NaN equals NaN.
        return on == that.on
                && Intrinsics.areEqual(getBrightness(), that.getBrightness())
                && Intrinsics.areEqual(getHue(), that.getHue())
                && Intrinsics.areEqual(getSaturation(), that.getSaturation())
                && Intrinsics.areEqual(getTemperature(), that.getTemperature())
                && Intrinsics.areEqual(getX(), that.getX())
                && Intrinsics.areEqual(getY(), that.getY())
                && Intrinsics.areEqual(getRgb(), that.getRgb())
                && Intrinsics.areEqual(alert, that.alert)
                && Intrinsics.areEqual(transitionTime, that.transitionTime);
    }

    @Override
    public int hashCode() {
        // Starts from 1 or 0 for on and folds in each field with factor 31, with nulls counting as
        // 0. A request with on false and every value null hashes to 0, which is consistent with
        // equals.
        int result = on ? 1 : 0;
        result = result * 31 + (getBrightness() != null ? getBrightness().hashCode() : 0);
        result = result * 31 + (getHue() != null ? getHue().hashCode() : 0);
        result = result * 31 + (getSaturation() != null ? getSaturation().hashCode() : 0);
        result = result * 31 + (getTemperature() != null ? getTemperature().hashCode() : 0);
        result = result * 31 + (getX() != null ? getX().hashCode() : 0);
        result = result * 31 + (getY() != null ? getY().hashCode() : 0);
        result = result * 31 + (getRgb() != null ? getRgb().hashCode() : 0);
        result = result * 31 + (alert != null ? alert.hashCode() : 0);
        result = result * 31 + (transitionTime != null ? transitionTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LightStateRequest(on=" + on + ", brightness=" + getBrightness() + ", hue=" + getHue()
                + ", saturation=" + getSaturation() + ", temperature=" + getTemperature() + ", x=" + getX()
                + ", y=" + getY() + ", rgb=" + getRgb() + ", alert=" + alert
                + ", transitionTime=" + transitionTime + ")";
    }

    /**
     * Has no members; it exists only to back the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
