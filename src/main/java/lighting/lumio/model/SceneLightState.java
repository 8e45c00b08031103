/*
 * Writes and reads one light's state inside a scene as a Gson JSON object. The Builder writes the
 * optional values under fixed keys (population, brightness, hue, saturation, temperature, x, y,
 * rgb, transitionTime) and then runs a caller block on the same object so it can add or change
 * keys; the constructor reads those same keys back through the JsonBase getters. The capability
 * checks and colour conversions all pass this object to LightState.LightStateUtil, which works
 * from the getters below.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class SceneLightState extends JsonBase implements LightState {

    /**
     * The Builder constructor is private, so this is the only instance callers can use.
     */
    public static final Builder builder = new Builder();

    public static final class Builder {
        /**
         * Starts from an empty JsonObject each call; block must not be null and runs after all
         * fields are written.
         */
        public final JsonObject build(Integer population, Float brightness, Float hue, Float saturation, Float temperature, Float cieX, Float cieY, Integer rgb, Long transitionTime, Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(block, "block");
            return buildInto(new JsonObject(), population, brightness, hue, saturation, temperature, cieX, cieY, rgb, transitionTime, block);
        }

        /**
         * Bits 1 through 256 of mask replace the matching value argument with null, and bit 512
         * replaces block with the no-op SceneLightStateBlock; for example mask 512 keeps every
         * given value but swaps in the no-op block.
         */
        public static JsonObject build$default(Builder builder, Integer population, Float brightness, Float hue, Float saturation, Float temperature, Float cieX, Float cieY, Integer rgb, Long transitionTime, Function1 block, int mask, Object obj) {
            if ((mask & 1) != 0) {
                population = (Integer) null;
            }
            if ((mask & 2) != 0) {
                brightness = (Float) null;
            }
            if ((mask & 4) != 0) {
                hue = (Float) null;
            }
            if ((mask & 8) != 0) {
                saturation = (Float) null;
            }
            if ((mask & 16) != 0) {
                temperature = (Float) null;
            }
            if ((mask & 32) != 0) {
                cieX = (Float) null;
            }
            if ((mask & 64) != 0) {
                cieY = (Float) null;
            }
            if ((mask & 128) != 0) {
                rgb = (Integer) null;
            }
            if ((mask & 256) != 0) {
                transitionTime = (Long) null;
            }
            if ((mask & 512) != 0) {
                block = (Function1) SceneLightStateBlock.INSTANCE;
            }
            return builder.build(population, brightness, hue, saturation, temperature, cieX, cieY, rgb, transitionTime, block);
        }

        /**
         * A state without transition time, with the default no-op block.
         */
        public final JsonObject build(Integer population, Float brightness, Float hue, Float saturation, Float temperature, Float cieX, Float cieY, Integer rgb) {
            return build(population, brightness, hue, saturation, temperature, cieX, cieY, rgb, null, SceneLightStateBlock.INSTANCE);
        }

        private Builder() {
        }

        /**
         * Writes into the passed object in place and returns that same object, so keys already in
         * raw that are not among these stay as they were; because block runs last it can overwrite
         * any key written here. The CIE coordinates go under the keys x and y.
         */
        public final JsonObject buildInto(JsonObject raw, Integer population, Float brightness, Float hue, Float saturation, Float temperature, Float cieX, Float cieY, Integer rgb, Long transitionTime, Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(raw, "raw");
            Intrinsics.checkParameterIsNotNull(block, "block");
            JsonExtensionsKt.putNumber(raw, "population", population, true);
            JsonExtensionsKt.putNumber(raw, "brightness", brightness, true);
            JsonExtensionsKt.putNumber(raw, "hue", hue, true);
            JsonExtensionsKt.putNumber(raw, "saturation", saturation, true);
            JsonExtensionsKt.putNumber(raw, "temperature", temperature, true);
            JsonExtensionsKt.putNumber(raw, "x", cieX, true);
            JsonExtensionsKt.putNumber(raw, "y", cieY, true);
            JsonExtensionsKt.putNumber(raw, "rgb", rgb, true);
            JsonExtensionsKt.putNumber(raw, "transitionTime", transitionTime, true);
            block.invoke(raw);
            return raw;
        }
    }

    public SceneLightState(JsonObject data) {
        super(data, null);
        Intrinsics.checkParameterIsNotNull(data, "data");
        Integer population = getInt("population");
        // A missing population counts as a single light.
        this.population = population != null ? population.intValue() : 1;
        // Unlike population, each of these stays null when its key is absent, which the has*
        // checks below see through the getters.
        this.brightness = getFloat("brightness");
        this.hue = getFloat("hue");
        this.saturation = getFloat("saturation");
        this.temperature = getFloat("temperature");
        this.cieX = getFloat("x");
        this.cieY = getFloat("y");
        this.rgb = getInt("rgb");
        this.transitionTime = getLong("transitionTime");
    }

    private final int population;
    private final Float brightness;
    private final Float hue;
    private final Float saturation;
    private final Float temperature;
    private final Float cieX;
    private final Float cieY;
    private final Integer rgb;
    private final Long transitionTime;

    /**
     * This and the other capability checks and conversions delegate to LightStateUtil, so their
     * results depend only on the getter values of this object.
     */
    @Override
    public boolean hasBrightness() {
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
        return LightState.LightStateUtil.toRgbInt(this);
    }

    @Override
    public Xy getXy() {
        return LightState.LightStateUtil.toXy(this);
    }

    @Override
    public Float getBrightness() {
        return this.brightness;
    }

    @Override
    public Float getHue() {
        return this.hue;
    }

    @Override
    public Float getSaturation() {
        return this.saturation;
    }

    @Override
    public Float getTemperature() {
        return this.temperature;
    }

    @Override
    public Float getX() {
        // Returns the value read from the JSON key x.
        return this.cieX;
    }

    @Override
    public Float getY() {
        return this.cieY;
    }

    @Override
    public Integer getRgb() {
        return this.rgb;
    }

}
