/*
 * Immutable value holding a power flag, optional colour data in several encodings (packed rgb,
 * hue/saturation/brightness, an x/y pair, temperature), and alert and transition values. Each
 * conversion picks the first complete encoding by its own fixed priority: toArgb prefers rgb,
 * toColor prefers hue/saturation/brightness, and toTemperaturePair prefers temperature. The
 * Companion factories go through the mask constructor, which nulls every component they do not
 * name. copy and copy$default derive modified states, and equals, hashCode and toString cover all
 * eleven fields.
 */
package lighting.lumio.manager;

import android.graphics.Color;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * State of a light: power, colour components, alert and transition values.
 * Unset components are {@code null}.
 */
public final class LightState {
    /**
     * Holder for the factory methods; it keeps no state of its own.
     */
    public static final Companion Companion = new Companion(null);
    private final boolean on;
    private final Float brightness;
    private final Float hue;
    private final Float saturation;
    private final Float temperature;
    private final Float x;
    private final Float y;
    private final Integer rgb;
    /**
     * Alert and the two transition values take no part in any conversion or in hasAnyValue. They
     * only pass through copy, equals, hashCode and toString.
     */
    private final Boolean alert;
    private final Long transitionTime;
    private final Long transitionStart;

    /**
     * Arguments are stored as given with no cross-checks, so one state may carry several colour
     * encodings at once.
     */
    public LightState(boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart) {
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
        this.transitionStart = transitionStart;
    }

    public final boolean isOn() {
        return this.on;
    }

    /**
     * Kotlin default-argument form: bits 2 through 1024 each replace one argument, in declaration
     * order, with null. Bit 1 would stand for on, which has no default and is never tested.
     * Example: 1918 has every bit from 2 to 1024 set except 128, so only rgb survives.
     */
    public LightState(boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart, int mask, DefaultConstructorMarker marker) {
        this(on, (mask & 2) != 0 ? (Float) null : brightness, (mask & 4) != 0 ? (Float) null : hue, (mask & 8) != 0 ? (Float) null : saturation, (mask & 16) != 0 ? (Float) null : temperature, (mask & 32) != 0 ? (Float) null : x, (mask & 64) != 0 ? (Float) null : y, (mask & 128) != 0 ? (Integer) null : rgb, (mask & 256) != 0 ? (Boolean) null : alert, (mask & 512) != 0 ? (Long) null : transitionTime, (mask & 1024) != 0 ? (Long) null : transitionStart);
    }

    public final Float getBrightness() {
        return this.brightness;
    }

    public final Float getHue() {
        return this.hue;
    }

    public final Float getSaturation() {
        return this.saturation;
    }

    public final Float getTemperature() {
        return this.temperature;
    }

    public final Float getX() {
        return this.x;
    }

    public final Float getY() {
        return this.y;
    }

    public final Integer getRgb() {
        return this.rgb;
    }

    public final Boolean getAlert() {
        return this.alert;
    }

    public final Long getTransitionTime() {
        return this.transitionTime;
    }

    public final Long getTransitionStart() {
        return this.transitionStart;
    }

    /**
     * Only colour components count here. A state with just alert or a transition time set reports
     * false, and on is not consulted.
     */
    public final boolean hasAnyValue() {
        return (this.brightness != null) || (this.hue != null) || (this.saturation != null) || (this.temperature != null) || (this.x != null) || (this.y != null) || (this.rgb != null);
    }

    public final boolean hasBrightness() {
        return this.brightness != null;
    }

    public final boolean hasRgb() {
        return this.rgb != null;
    }

    public final boolean hasHueSaturationBrightness() {
        return ((this.hue != null) && (this.saturation != null)) && (this.brightness != null);
    }

    public final boolean hasTemperatureBrightness() {
        return (this.temperature != null) && (this.brightness != null);
    }

    public final boolean hasXyBrightness() {
        return ((this.x != null) && (this.y != null)) && (this.brightness != null);
    }

    /**
     * Returns null unless hue, saturation and brightness are all set, which is why callers check
     * hasHueSaturationBrightness before calling it.
     */
    public final Hsb toHsv() {
        if ((this.hue == null) || (this.saturation == null) || (this.brightness == null)) {
            return null;
        }
        return new Hsb(this.hue.floatValue(), this.saturation.floatValue(), this.brightness.floatValue());
    }

    public final Hsb toColor() {
        if (!this.on) {
            // Opaque black is returned for any state that is off,
            // whatever its components.
            return ColorUtils.fromArgb(Color.BLACK);
        }
        // Priority here is hue/saturation/brightness, then rgb, then xy, then temperature, while
        // toArgb puts rgb first. A state holding both rgb and a full triple therefore yields
        // different colours from the two methods.
        if (hasHueSaturationBrightness()) {
            Hsb hsv = toHsv();
            if (hsv == null) {
                // Intrinsics.throwNpe throws NullPointerException. The has* check above already
                // guarantees presence on this path, since the fields are final.
                Intrinsics.throwNpe();
            }
            return hsv;
        } else if (hasRgb()) {
            Hsb fromArgb = ColorUtils.fromArgb(toArgb());
            Float brightness = this.brightness;
            if (brightness != null) {
                // Mask 3 keeps the converted hue and saturation and replaces only brightness.
                // Example: pure red with brightness 0.4 keeps red's hue and saturation at
                // brightness 0.4.
                Hsb copy$default = Hsb.copy$default(fromArgb, 0.0f, 0.0f, brightness.floatValue(), 3, null);
                return copy$default != null ? copy$default : fromArgb;
            }
            return fromArgb;
        } else if (hasXyBrightness()) {
            Xy xy = toXy();
            if (xy == null) {
                Intrinsics.throwNpe();
            }
            // The xy point goes through a packed ARGB int, and the stored brightness then replaces
            // the converted one.
            Hsb fromArgb2 = ColorUtils.fromArgb(xy.toRgbInt());
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return Hsb.copy$default(fromArgb2, 0.0f, 0.0f, brightness.floatValue(), 3, null);
        } else if (hasTemperatureBrightness()) {
            Xy.XyFactory xyFactory = Xy.FACTORY;
            Float temperature = this.temperature;
            if (temperature == null) {
                Intrinsics.throwNpe();
            }
            // Temperature becomes an xy point via Xy.FACTORY.fromKelvin, not via
            // ColorUtils.kelvinToArgb as in toArgb, so the two methods can differ for the same
            // temperature.
            Hsb fromArgb3 = ColorUtils.fromArgb(xyFactory.fromKelvin(temperature.floatValue()).toRgbInt());
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return Hsb.copy$default(fromArgb3, 0.0f, 0.0f, brightness.floatValue(), 3, null);
        } else if ((this.brightness == null) || (this.hue != null) || (this.saturation != null)) {
            return ColorUtils.fromArgb(0);
        } else {
            return new Hsb(0.0f, 0.0f, this.brightness.floatValue());
        }
    }

    /**
     * Off always gives opaque black, and opaque white is returned when no colour component is
     * set. The xy and temperature branches ignore brightness.
     */
    public final int toArgb() {
        if (!this.on) {
            return Color.BLACK;
        }
        // rgb outranks every other encoding here and is returned unchanged, alpha included, with
        // brightness not applied.
        if (hasRgb()) {
            Integer rgb = this.rgb;
            if (rgb == null) {
                Intrinsics.throwNpe();
            }
            return rgb.intValue();
        } else if (hasHueSaturationBrightness()) {
            Hsb hsv = toHsv();
            if (hsv == null) {
                Intrinsics.throwNpe();
            }
            return hsv.toColor();
        } else if (hasXyBrightness()) {
            Xy xy = toXy();
            if (xy == null) {
                Intrinsics.throwNpe();
            }
            return xy.toRgbInt();
        } else if (hasTemperatureBrightness()) {
            Float temperature = this.temperature;
            if (temperature == null) {
                Intrinsics.throwNpe();
            }
            return ColorUtils.kelvinToArgb(temperature.floatValue());
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Precondition: x, y and brightness must all be set, as hasXyBrightness reports. A missing one
     * raises NullPointerException instead of yielding null.
     */
    public final Pair<Xy, Float> toXyPair() {
        Float x = this.x;
        if (x == null) {
            Intrinsics.throwNpe();
        }
        float xValue = x.floatValue();
        Float y = this.y;
        if (y == null) {
            Intrinsics.throwNpe();
        }
        Xy xy = new Xy(xValue, y.floatValue());
        Float brightness = this.brightness;
        if (brightness == null) {
            Intrinsics.throwNpe();
        }
        return TuplesKt.to(xy, brightness);
    }

    /**
     * Priority is temperature, then xy, then hue/saturation/brightness, then rgb, and (0, 0) is
     * returned when none is complete. The first three branches require brightness. Only the rgb
     * branch derives brightness from the colour when the field is null.
     */
    public final Pair<Float, Float> toTemperaturePair() {
        if (hasTemperatureBrightness()) {
            Float temperature = this.temperature;
            if (temperature == null) {
                Intrinsics.throwNpe();
            }
            float temperatureValue = temperature.floatValue();
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return TuplesKt.to(Float.valueOf(temperatureValue), brightness);
        } else if (hasXyBrightness()) {
            Xy xy = toXy();
            if (xy == null) {
                Intrinsics.throwNpe();
            }
            Float colorTemperature = xy.getColorTemperature();
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return TuplesKt.to(colorTemperature, brightness);
        } else if (hasHueSaturationBrightness()) {
            Xy.XyFactory xyFactory = Xy.FACTORY;
            Hsb hsv = toHsv();
            if (hsv == null) {
                Intrinsics.throwNpe();
            }
            // The triple is packed into an ARGB int and converted to xy before a temperature can
            // be read from it.
            Float colorTemperature2 = xyFactory.fromRgbInt(hsv.toColor()).getColorTemperature();
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return TuplesKt.to(colorTemperature2, brightness);
        } else if (!hasRgb()) {
            return TuplesKt.to(Float.valueOf(0.0f), Float.valueOf(0.0f));
        } else {
            Xy.XyFactory xyFactory2 = Xy.FACTORY;
            Integer rgb = this.rgb;
            if (rgb == null) {
                Intrinsics.throwNpe();
            }
            Float colorTemperature3 = xyFactory2.fromRgbInt(rgb.intValue()).getColorTemperature();
            Float brightness = this.brightness;
            return TuplesKt.to(colorTemperature3, Float.valueOf(brightness != null ? brightness.floatValue() : ColorUtils.fromArgb(this.rgb.intValue()).brightness()));
        }
    }

    /** Callers' names for {@link #toArgb()}. */
    public final int getColor() {
        return toArgb();
    }

    public final int getColorValue() {
        return toArgb();
    }

    /** Static forms of {@link Companion#ofRgb(int)} for callers that name the class. */
    public static LightState fromRgb(int rgb) {
        return Companion.ofRgb(rgb);
    }

    public static LightState fromColor(int rgb) {
        return Companion.ofRgb(rgb);
    }

    /**
     * Unlike toXyPair, this returns null when either coordinate is missing, and it does not need
     * brightness.
     */
    public final Xy toXy() {
        if ((this.x == null) || (this.y == null)) {
            return null;
        }
        return new Xy(this.x.floatValue(), this.y.floatValue());
    }

    /**
     * Falls back from explicit brightness to the HSB brightness of rgb, then to 1 if on and 0 if
     * off. Example: a state from ofRgb has no brightness, so its level comes from the rgb colour.
     */
    public final float brightnessLevel() {
        if (hasBrightness()) {
            Float brightness = this.brightness;
            if (brightness == null) {
                Intrinsics.throwNpe();
            }
            return brightness.floatValue();
        } else if (hasRgb()) {
            Integer rgb = this.rgb;
            if (rgb == null) {
                Intrinsics.throwNpe();
            }
            return ColorUtils.fromArgb(rgb.intValue()).brightness();
        } else if (this.on) {
            return 1.0f;
        } else {
            return 0.0f;
        }
    }

    /**
     * Kotlin copy-with-defaults: each set bit, from 1 for on to 1024 for transitionStart, keeps
     * the existing field instead of the passed argument. marker is not read.
     */
    public static LightState copy$default(LightState lightState, boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart, int mask, Object marker) {
        return lightState.copy((mask & 1) != 0 ? lightState.on : on, (mask & 2) != 0 ? lightState.brightness : brightness, (mask & 4) != 0 ? lightState.hue : hue, (mask & 8) != 0 ? lightState.saturation : saturation, (mask & 16) != 0 ? lightState.temperature : temperature, (mask & 32) != 0 ? lightState.x : x, (mask & 64) != 0 ? lightState.y : y, (mask & 128) != 0 ? lightState.rgb : rgb, (mask & 256) != 0 ? lightState.alert : alert, (mask & 512) != 0 ? lightState.transitionTime : transitionTime, (mask & 1024) != 0 ? lightState.transitionStart : transitionStart);
    }

    /**
     * Null arguments set the field to null rather than keeping the old value; keeping old values
     * is the job of copy$default.
     */
    public final LightState copy(boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart) {
        return new LightState(on, brightness, hue, saturation, temperature, x, y, rgb, alert, transitionTime, transitionStart);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut first; otherwise all eleven fields must match. areEqual treats two
        // nulls as equal and compares boxed values with their equals.
        if (this != obj) {
            if (obj instanceof LightState) {
                LightState lightState = (LightState) obj;
                if ((this.on == lightState.on) && Intrinsics.areEqual(this.brightness, lightState.brightness) && Intrinsics.areEqual(this.hue, lightState.hue) && Intrinsics.areEqual(this.saturation, lightState.saturation) && Intrinsics.areEqual(this.temperature, lightState.temperature) && Intrinsics.areEqual(this.x, lightState.x) && Intrinsics.areEqual(this.y, lightState.y) && Intrinsics.areEqual(this.rgb, lightState.rgb) && Intrinsics.areEqual(this.alert, lightState.alert) && Intrinsics.areEqual(this.transitionTime, lightState.transitionTime) && Intrinsics.areEqual(this.transitionStart, lightState.transitionStart)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain over the same fields as equals, with 0 for null and
        // for on false, so equal states hash alike.
        int i = (this.on ? 1 : 0) * 31;
        Float brightness = this.brightness;
        int i2 = (i + (brightness != null ? brightness.hashCode() : 0)) * 31;
        Float hue = this.hue;
        int i3 = (i2 + (hue != null ? hue.hashCode() : 0)) * 31;
        Float saturation = this.saturation;
        int i4 = (i3 + (saturation != null ? saturation.hashCode() : 0)) * 31;
        Float temperature = this.temperature;
        int i5 = (i4 + (temperature != null ? temperature.hashCode() : 0)) * 31;
        Float x = this.x;
        int i6 = (i5 + (x != null ? x.hashCode() : 0)) * 31;
        Float y = this.y;
        int i7 = (i6 + (y != null ? y.hashCode() : 0)) * 31;
        Integer rgb = this.rgb;
        int i8 = (i7 + (rgb != null ? rgb.hashCode() : 0)) * 31;
        Boolean alert = this.alert;
        int i9 = (i8 + (alert != null ? alert.hashCode() : 0)) * 31;
        Long transitionTime = this.transitionTime;
        int i10 = (i9 + (transitionTime != null ? transitionTime.hashCode() : 0)) * 31;
        Long transitionStart = this.transitionStart;
        return i10 + (transitionStart != null ? transitionStart.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "LightState(on=" + this.on + ", brightness=" + this.brightness + ", hue=" + this.hue + ", saturation=" + this.saturation + ", temperature=" + this.temperature + ", x=" + this.x + ", y=" + this.y + ", rgb=" + this.rgb + ", alert=" + this.alert + ", transitionTime=" + this.transitionTime + ", transitionStart=" + this.transitionStart + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LightState on() {
            return create(true);
        }

        public final LightState create(boolean on) {
            // Mask 2046 sets bits 2 through 1024, so every nullable component is forced to null
            // and only the power flag remains.
            return new LightState(on, null, null, null, null, null, null, null, null, null, null, 2046, null);
        }

        public final LightState ofRgb(int rgb) {
            // Mask 1918 is 2046 without 128, so rgb is the only component kept, and the state is
            // on.
            return new LightState(true, null, null, null, null, null, null, Integer.valueOf(rgb), null, null, null, 1918, null);
        }

        /** Callers' names for {@link #ofRgb(int)}, {@link #create(boolean)} and {@link #ofTransitionTime(long)}. */
        public final LightState ofIndex(int rgb) {
            return ofRgb(rgb);
        }

        public final LightState ofPower(boolean on) {
            return create(on);
        }

        public final LightState ofValue(long transitionTime) {
            return ofTransitionTime(transitionTime);
        }

        public final LightState ofTransitionTime(long transitionTime) {
            // Mask 1534 is 2046 without 512, keeping only transitionTime. The state is built with
            // on false, so toArgb and toColor give black for it.
            return new LightState(false, null, null, null, null, null, null, null, null, Long.valueOf(transitionTime), null, 1534, null);
        }
    }
}
