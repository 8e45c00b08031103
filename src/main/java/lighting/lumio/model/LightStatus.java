/*
 * Reads a light's reported state from its JSON object into nullable fields, and builds such
 * objects through the companion. reachable and authorized become plain booleans that default to
 * false. Every other value stays null when its getter returns null. The LightState queries pass
 * this object to LightState.LightStateUtil. populate writes the same keys the constructor reads,
 * then hands the object to a caller block. create$default turns a bit mask into defaults for
 * optional parameters.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import lighting.lumio.util.JsonExtensionsKt;

public final class LightStatus extends JsonBase implements LightState {

    public static final Companion Companion = new Companion(null);
    private final boolean reachable;
    private final boolean authorized;
    /**
     * on is a nullable Boolean, so a status can leave the power state unknown, unlike
     * LightStateRequest.
     */
    private final Boolean on;
    private final Float brightness;
    private final Float hue;
    private final Float saturation;
    private final Float temperature;
    private final Float x;
    private final Float y;
    private final Integer rgb;
    private final Boolean alert;
    private final Long transitionTime;
    private final Long transitionStart;

    public LightStatus(JsonObject data) {
        // super(data, null) stores the JSON first, so the getters below can read it.
        super(data, null);
        Boolean reachableValue = getBoolean("reachable");
        // false when the entry yields null, so a light with no reachable value is treated as
        // unreachable.
        reachable = reachableValue != null ? reachableValue.booleanValue() : false;
        Boolean authorizedValue = getBoolean("authorized");
        authorized = authorizedValue != null ? authorizedValue.booleanValue() : false;
        on = getBoolean("on");
        brightness = getFloat("brightness");
        hue = getFloat("hue");
        saturation = getFloat("saturation");
        temperature = getFloat("temperature");
        x = getFloat("x");
        y = getFloat("y");
        // rgb is read as an Integer and the two transition values as Long, unlike the Float color
        // values.
        rgb = getInt("rgb");
        alert = getBoolean("alert");
        transitionTime = getLong("transitionTime");
        transitionStart = getLong("transitionStart");
    }

    @Override
    public boolean hasBrightness() {
        // Each LightState override below passes this object to the matching LightStateUtil
        // function, so the results follow the stored fields.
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
        return LightState.LightStateUtil.toHsb(this);
    }

    @Override
    public int getRgbValue() {
        // Gives a primitive int even when rgb is null; how that value is derived is left to
        // LightStateUtil.
        return LightState.LightStateUtil.toRgbInt(this);
    }

    @Override
    public Xy getXy() {
        return LightState.LightStateUtil.toXy(this);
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

    /**
     * Default block that leaves the object unchanged.
     */
    static final class NoOpBlock extends Lambda<Unit> implements Function1<JsonObject, Unit> {
        public static final NoOpBlock INSTANCE = new NoOpBlock();

        NoOpBlock() {
            super(1);
        }

        @Override
        public final Unit invoke(JsonObject receiver) {
            return Unit.INSTANCE;
        }
    }

    /**
     * The JSON of a light state with only the reachable and authorized flags.
     */
    public static JsonObject create(boolean reachable, boolean authorized) {
        // Calls Companion.create directly with the shared no-op block rather than going through
        // create$default.
        return Companion.create(reachable, authorized, null, null, null, null, null, null, null, null, null, null, null, NoOpBlock.INSTANCE);
    }

    /**
     * The JSON of a light state with the given values, with the default no-op block.
     */
    public static JsonObject create(boolean reachable, boolean authorized, Boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart) {
        return Companion.create(reachable, authorized, on, brightness, hue, saturation, temperature, x, y, rgb, alert, transitionTime, transitionStart, NoOpBlock.INSTANCE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final JsonObject create(boolean reachable, boolean authorized, Boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart, Function1<? super JsonObject, Unit> block) {
            // Starts from a new, empty JsonObject, so the result holds only what populate and the
            // block write.
            return populate(new JsonObject(), reachable, authorized, on, brightness, hue, saturation, temperature, x, y, rgb, alert, transitionTime, transitionStart, block);
        }

        public final JsonObject populate(JsonObject raw, boolean reachable, boolean authorized, Boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart, Function1<? super JsonObject, Unit> block) {
            // The keys match the ones the constructor reads, so an object from create can be
            // passed to new LightStatus.
            JsonExtensionsKt.putBoolean(raw, "reachable", Boolean.valueOf(reachable), true);
            JsonExtensionsKt.putBoolean(raw, "authorized", Boolean.valueOf(authorized), true);
            JsonExtensionsKt.putBoolean(raw, "on", on, true);
            JsonExtensionsKt.putNumber(raw, "brightness", brightness, true);
            JsonExtensionsKt.putNumber(raw, "hue", hue, true);
            JsonExtensionsKt.putNumber(raw, "saturation", saturation, true);
            JsonExtensionsKt.putNumber(raw, "temperature", temperature, true);
            JsonExtensionsKt.putNumber(raw, "x", x, true);
            JsonExtensionsKt.putNumber(raw, "y", y, true);
            JsonExtensionsKt.putNumber(raw, "rgb", rgb, true);
            JsonExtensionsKt.putBoolean(raw, "alert", alert, true);
            JsonExtensionsKt.putNumber(raw, "transitionTime", transitionTime, true);
            JsonExtensionsKt.putNumber(raw, "transitionStart", transitionStart, true);
            // The block runs after every key is written, so it can add keys or replace any value.
            // populate changes and returns the same raw object.
            block.invoke(raw);
            return raw;
        }

        /**
         * Each set mask bit replaces one parameter with its default, in parameter order: 4 for on
         * through 4096 for transitionStart, and 8192 for the no-op block. Bits 1 and 2 are not
         * checked, so reachable and authorized are always taken as passed.
         */
        public static JsonObject create$default(Companion companion, boolean reachable, boolean authorized, Boolean on, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Boolean alert, Long transitionTime, Long transitionStart, Function1 block, int mask, Object marker) {
            if ((mask & 4) != 0) {
                on = null;
            }
            if ((mask & 8) != 0) {
                brightness = null;
            }
            if ((mask & 16) != 0) {
                hue = null;
            }
            if ((mask & 32) != 0) {
                saturation = null;
            }
            if ((mask & 64) != 0) {
                temperature = null;
            }
            if ((mask & 128) != 0) {
                x = null;
            }
            if ((mask & 256) != 0) {
                y = null;
            }
            if ((mask & 512) != 0) {
                rgb = null;
            }
            if ((mask & 1024) != 0) {
                alert = null;
            }
            if ((mask & 2048) != 0) {
                transitionTime = null;
            }
            // For example, mask 12288 is 8192 plus 4096, so transitionStart becomes null and the
            // no-op block is used, with every other argument kept.
            if ((mask & 4096) != 0) {
                transitionStart = null;
            }
            if ((mask & 8192) != 0) {
                block = NoOpBlock.INSTANCE;
            }
            return companion.create(reachable, authorized, on, brightness, hue, saturation, temperature, x, y, rgb, alert, transitionTime, transitionStart, block);
        }
    }
}
