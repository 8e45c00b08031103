/*
 * Describes a light's colour state through nullable components: brightness, hue, saturation, xy
 * chromaticity, colour temperature and an rgb integer. LightStateUtil holds static helpers that
 * test which components are present and derive one representation from another in a fixed order of
 * preference. Those helpers hand the colour math to Hsb, Xy and ColorUtilsKt. Builder turns a set
 * of components into a JsonObject and then runs a caller block on it, with the no-op LightBlock as
 * default.
 */
package lighting.lumio.model;

import com.google.gson.JsonObject;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

/**
 * ## Common interface to all models of light state
 *
 * A state describes colors by HUE/SATURATION/BRIGHTNESS, with RGB integer values, by XY
 * chromaticity or by [temperature] and [brightness].
 */
public interface LightState {

    Float getBrightness();
    Float getHue();
    Float getSaturation();
    Float getY();
    Float getX();
    Float getTemperature();

    Integer getRgb();


    boolean hasBrightness();

    boolean hasHsb();
    boolean hasRgb();
    boolean hasTemperature();
    boolean hasXy();


    Hsb getHsb();

    int getRgbValue();

    Xy getXy();


    /**
     * Companion exposes the single Builder instance, so JSON is built through
     * LightState.Companion.build.
     */
    public static final Builder Companion = Builder.Default;


    public static final class LightStateUtil {

        /**
         * True as soon as one of the seven components is set; unlike the has* checks below, a hue
         * on its own is enough.
         */
        public static boolean hasAny(LightState state) {
            return state.getBrightness() != null ||
                    state.getHue() != null ||
                    state.getSaturation() != null ||
                    state.getTemperature() != null ||
                    state.getX() != null ||
                    state.getY() != null ||
                    state.getRgb() != null;
        }

        public static boolean hasBrightness(LightState state) {
            return state.getBrightness() != null;
        }

        public static boolean hasRgb(LightState state) {
            return state.getRgb() != null;
        }

        /**
         * All three are required, so hue and saturation without brightness count as no HSB.
         */
        public static boolean hasHueSaturationBrightness(LightState state) {
            return state.getHue() != null && state.getSaturation() != null && state.getBrightness() != null;
        }

        public static boolean hasTemperatureBrightness(LightState state) {
            return state.getTemperature() != null && state.getBrightness() != null;
        }

        public static boolean hasXyBrightness(LightState state) {
            return state.getX() != null && state.getY() != null && state.getBrightness() != null;
        }


        /**
         * Gets the HSB from this devices state
         * @return A HSB object if the required information could be derived from this devices state
         */
        public static Hsb toHsb(LightState state) {
            // No conversion is attempted: a state given only as rgb, xy or temperature yields null
            // here.
            if (state.getHue() != null && state.getSaturation() != null && state.getBrightness() != null) {
                return new Hsb(state.getHue(), state.getSaturation(), state.getBrightness());
            }

            return null;
        }

        /**
         * Gets the HSB from this devices state
         * @return A HSB object, or a default one if this devices state does not have the required information
         */
        public static Hsb toHsbValue(LightState state) {
            Hsb hsb;

            // Sources are tried in the order HSB, rgb, xy, temperature, then brightness alone; the
            // first one present decides the result even if later ones are also set.
            if (state.hasHsb()) {
                return state.getHsb();
            } else if (state.hasRgb()) {
                Hsb hsbFromColor = ColorUtilsKt.toHsb(state.getRgbValue());
                Float brightness = state.getBrightness();

                // An explicit brightness overrides the one derived from the rgb colour; without it
                // the converted HSB is returned unchanged.
                if (brightness != null) {
                    hsb = Hsb.copy(hsbFromColor, 0, 0, brightness, 3, null); // only change brightness parameter
                } else {
                    hsb = hsbFromColor;
                }
            } else if (state.hasXy()) {
                // Xy is turned into an rgb colour first and then into HSB; in the copy call mask 3
                // marks hue and saturation as omitted, so they come from that colour while
                // brightness is taken from the state.
                Hsb hsbFromXy = ColorUtilsKt.toHsb(state.getXy().toColor());

                hsb = Hsb.copy(hsbFromXy, 0, 0, state.getBrightness(), 3, null); // only change brightness parameter
            } else if (state.hasTemperature()) {
                // Temperature goes from Kelvin to xy to an rgb colour to HSB, with the state's
                // brightness replacing the derived one as in the xy branch.
                Hsb hsbFromTemperature = ColorUtilsKt.toHsb(Xy.Companion.fromKelvin(state.getTemperature()).toColor());

                hsb = Hsb.copy(hsbFromTemperature, 0, 0, state.getBrightness(), 3, null);
            } else if (state.getBrightness() != null && state.getHue() == null && state.getSaturation() == null) {
                // only brightness is known: white with that brightness
                hsb = new Hsb(0f, 0f, state.getBrightness());
            } else {
                // Fallback when nothing usable is set: the HSB derived from colour int 0.
                hsb = ColorUtilsKt.toHsb(0);
            }

            return hsb;
        }

        public static int toRgbInt(LightState state) {
            int color;

            // The order here differs from toHsbValue: rgb wins over HSB, and a state with no
            // colour information at all gives -1.
            if (state.hasRgb()) {
                color = state.getRgb();
            } else if (state.hasHsb()) {
                color = state.getHsb().toColor();
            } else if (state.hasXy()) {
                color = state.getXy().toColor();
            } else if (state.hasTemperature()) {
                color = ColorUtilsKt.temperatureToColor(state.getTemperature());
            } else {
                color = -1;
            }

            return color;
        }

        /**
         * Gets XY and brightness
         *  @param state the state to convert
         * @return a pair containing the XY instance and brightness
         */
        public static Pair<Xy, Float> toXyAndBrightness(LightState state) {
            // Both coordinates are unboxed into the float Xy constructor, so the caller must
            // ensure x and y are set, for example with hasXyBrightness; the brightness stays
            // boxed.
            return TuplesKt.to(new Xy(state.getX(), state.getY()), state.getBrightness());
        }

        /**
         * Converts the state to temperature value (in Kelvin) and brightness
         *
         * @param state the state to convert
         * @return pairs with temperature and brightness
         */
        public static Pair<Float, Float> toTemperatureAndBrightness(LightState state) {
            float temperature, brightness;

            // Preference is temperature, then xy, then HSB, then rgb. The first three branches
            // unbox the state's brightness, so it must be set there, while the rgb branch falls
            // back to the brightness of the converted colour. With none of these both values are
            // 0.
            if (state.hasTemperature()) {
                temperature = state.getTemperature();
                brightness = state.getBrightness();
            } else if (state.hasXy()) {
                temperature = state.getXy().toKelvin();
                brightness = state.getBrightness();
            } else if (state.hasHsb()) {
                temperature = Xy.Companion.fromRgb(state.getHsb().toColor()).toKelvin();
                brightness = state.getBrightness();
            } else if (state.hasRgb()) {
                temperature = Xy.Companion.fromRgb(state.getRgb()).toKelvin();
                brightness = state.getBrightness() != null ? state.getBrightness() : ColorUtilsKt.toHsb(state.getRgb()).getBrightness();
            } else {
                temperature = 0;
                brightness = 0;
            }

            return TuplesKt.to(temperature, brightness);
        }


        public static Xy toXy(LightState state) {
            Xy xy;

            // Both coordinates are needed and one without the other gives null; brightness is not
            // required here, unlike in hasXyBrightness.
            if (state.getX() != null && state.getY() != null) {
                xy = new Xy(state.getX(), state.getY());
            } else {
                xy = null;
            }

            return xy;
        }


        public static float getBrightnessValue(LightState state) {
            // An explicit brightness wins; otherwise it is derived from the rgb colour, and with
            // neither 0 is returned. HSB, xy or temperature alone are not consulted.
            if (state.hasBrightness()) {
                return state.getBrightness();
            } else if (state.hasRgb()) {
                return ColorUtilsKt.toHsb(state.getRgb()).getBrightness();
            } else {
                return 0;
            }
        }

    }



    final class Builder {

        static final Builder Default = new Builder();

        private Builder() {
        }

        /**
         * Each mask bit stands for one argument in order, 1 for brightness up to 0x40 for rgb and
         * 0x80 for block; a set bit replaces that argument with null or the no-op LightBlock. For
         * example, mask 0xFE keeps only brightness and uses the default block.
         */
        public static JsonObject build$default(Builder builder, Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Function1 block, int mask, Object marker) {
            return builder.build((mask & 1) != 0 ? null : brightness,
                    (mask & 2) != 0 ? null : hue,
                    (mask & 4) != 0 ? null : saturation,
                    (mask & 8) != 0 ? null : temperature,
                    (mask & 0x10) != 0 ? null : x,
                    (mask & 0x20) != 0 ? null : y,
                    (mask & 0x40) != 0 ? null : rgb,
                    (mask & 0x80) != 0 ? (Function1) LightBlock.INSTANCE : block);
        }

        public final JsonObject build(Float brightness, Float hue, Float saturation, Float temperature, Float x, Float y, Integer rgb, Function1<? super JsonObject, Unit> block) {
            Intrinsics.checkParameterIsNotNull(block, "block");

            JsonObject json = new JsonObject();
            JsonExtensionsKt.putNumber$default(json, "brightness", (Number) brightness, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "hue", (Number) hue, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "saturation", (Number) saturation, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "temperature",  (Number) temperature, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "x", (Number) x, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "y", (Number) y, false, 4, null);
            JsonExtensionsKt.putNumber$default(json, "rgb", (Number) rgb, false, 4, null);

            // The block runs after all seven keys are written, so it can add fields or replace any
            // of them.
            block.invoke(json);

            return json;
        }

    }

}
