/*
 * Holds one light's state as eleven nullable fields, where null means the field is unknown or
 * should not be sent. HueLightStateParser.parse reads the fields from a JSON object by their short
 * keys, and toJson writes only the non-null ones back under the same keys. A state can therefore
 * both describe a light and serve as a partial update body. Instances are never changed after
 * construction: copy and copy$default make altered copies, and equals and hashCode compare all
 * eleven fields.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class HueLightState {
    /**
     * Stateless parser shared by all callers; the static parse below forwards to it.
     */
    public static final HueLightStateParser Companion = new HueLightStateParser(null);

    /** The parser's parse, as Kotlin callers name it on the class. */
    public static HueLightState parse(JsonObject json) {
        return Companion.parse(json);
    }
    /**
     * Every field is nullable; null means the key was absent in the parsed JSON, or that toJson
     * leaves it out.
     */
    private final Boolean on;
    private final Integer brightness;
    private final Integer hue;
    private final Integer saturation;
    /**
     * Read from the "xy" key; toJson writes only its first two entries.
     */
    private final List<Float> xy;
    private final Integer colorTemperature;
    private final String alert;
    private final String effect;
    private final String colorMode;
    private final Boolean reachable;
    /**
     * Written and read under "transitiontime"; it takes part in equals, hashCode, toString and
     * toJson like every other field.
     */
    private final Long transitionTime;

    public  HueLightState(Boolean on, Integer brightness, Integer hue, Integer saturation, List<Float> xy, Integer colorTemperature, String alert, String effect, String colorMode, Boolean reachable, Long transitionTime) {
        this.on = on;
        this.brightness = brightness;
        this.hue = hue;
        this.saturation = saturation;
        this.xy = xy;
        this.colorTemperature = colorTemperature;
        this.alert = alert;
        this.effect = effect;
        this.colorMode = colorMode;
        this.reachable = reachable;
        this.transitionTime = transitionTime;
    }

    // Each bit set in mask replaces the matching argument with null.
    public HueLightState(Boolean on, Integer brightness, Integer hue, Integer saturation, List xy, Integer colorTemperature, String alert, String effect, String colorMode, Boolean reachable, Long transitionTime, int mask, DefaultConstructorMarker marker) {
        // Bits follow parameter order: 1 on, 2 brightness, 4 hue, 8 saturation, 16 xy, 32
        // colorTemperature, 64 alert, 128 effect, 256 colorMode, 512 reachable, 1024
        // transitionTime. For example, mask 6 nulls brightness and hue and passes the rest
        // through. The marker is never read.
        this((mask & 1) != 0 ? (Boolean) null : on, (mask & 2) != 0 ? (Integer) null : brightness, (mask & 4) != 0 ? (Integer) null : hue, (mask & 8) != 0 ? (Integer) null : saturation, (mask & 16) != 0 ? (List) null : xy, (mask & 32) != 0 ? (Integer) null : colorTemperature, (mask & 64) != 0 ? (String) null : alert, (mask & 128) != 0 ? (String) null : effect, (mask & 256) != 0 ? (String) null : colorMode, (mask & 512) != 0 ? (Boolean) null : reachable, (mask & 1024) != 0 ? (Long) null : transitionTime);
    }

    public final Boolean getOn() {
        return this.on;
    }

    public final Integer getBrightness() {
        return this.brightness;
    }

    public final Integer getHue() {
        return this.hue;
    }

    public final Integer getSaturation() {
        return this.saturation;
    }

    public final List<Float> getXy() {
        return this.xy;
    }

    public final Integer getColorTemperature() {
        return this.colorTemperature;
    }

    public final String getAlert() {
        return this.alert;
    }

    public final String getEffect() {
        return this.effect;
    }

    public final String getColorMode() {
        return this.colorMode;
    }

    public final Boolean getReachable() {
        return this.reachable;
    }

    /**
     * Builds a request body holding only the set fields, so an all-null state gives {} and a state
     * with only on = true gives {"on":true}. Keys come out in the order written below, starting
     * with on and transitiontime.
     */
    public final JsonObject toJson() {
        JsonObject state = new JsonObject();
        Boolean on = this.on;
        if (on != null) {
            state.addProperty("on", on);
        }
        Long transitionTime = this.transitionTime;
        if (transitionTime != null) {
            state.addProperty("transitiontime", transitionTime);
        }
        Integer brightness = this.brightness;
        if (brightness != null) {
            state.addProperty("bri", brightness);
        }
        Integer hue = this.hue;
        if (hue != null) {
            state.addProperty("hue", hue);
        }
        Integer saturation = this.saturation;
        if (saturation != null) {
            state.addProperty("sat", saturation);
        }
        List<Float> xy = this.xy;
        // xy must hold at least two entries or get throws IndexOutOfBoundsException; entries past
        // the second are left out.
        if (xy != null) {
            JsonArray array = new JsonArray();
            array.add(xy.get(0));
            array.add(xy.get(1));
            state.add("xy", array);
        }
        Integer colorTemperature = this.colorTemperature;
        if (colorTemperature != null) {
            state.addProperty("ct", colorTemperature);
        }
        String alert = this.alert;
        if (alert != null) {
            state.addProperty("alert", alert);
        }
        String effect = this.effect;
        if (effect != null) {
            state.addProperty("effect", effect);
        }
        String colorMode = this.colorMode;
        if (colorMode != null) {
            state.addProperty("colormode", colorMode);
        }
        Boolean reachable = this.reachable;
        if (reachable != null) {
            state.addProperty("reachable", reachable);
        }
        return state;
    }

    /**
     * 2047 is binary 11111111111, all eleven mask bits, so every field starts as null.
     */
    public HueLightState() {
        this(null, null, null, null, null, null, null, null, null, null, null, 2047, null);
    }

    // Each bit set in mask keeps the current value of the matching property.
    public static HueLightState copy$default(HueLightState state, Boolean on, Integer brightness, Integer hue, Integer saturation, List xy, Integer colorTemperature, String alert, String effect, String colorMode, Boolean reachable, Long transitionTime, int mask, Object marker) {
        // For example, mask 0x2 keeps the current brightness and takes every other property
        // from the arguments, even where they are null. marker is not read.
        if ((mask & 0x1) != 0) {
            on = state.on;
        }
        if ((mask & 0x2) != 0) {
            brightness = state.brightness;
        }
        if ((mask & 0x4) != 0) {
            hue = state.hue;
        }
        if ((mask & 0x8) != 0) {
            saturation = state.saturation;
        }
        if ((mask & 0x10) != 0) {
            xy = state.xy;
        }
        if ((mask & 0x20) != 0) {
            colorTemperature = state.colorTemperature;
        }
        if ((mask & 0x40) != 0) {
            alert = state.alert;
        }
        if ((mask & 0x80) != 0) {
            effect = state.effect;
        }
        if ((mask & 0x100) != 0) {
            colorMode = state.colorMode;
        }
        if ((mask & 0x200) != 0) {
            reachable = state.reachable;
        }
        if ((mask & 0x400) != 0) {
            transitionTime = state.transitionTime;
        }

        // Goes through copy, so the result is a new instance even when mask keeps every field.
        return state.copy(on, brightness, hue, saturation, xy, colorTemperature, alert, effect, colorMode, reachable, transitionTime);
    }

    /**
     * Builds a new state from the given values; the xy list reference is passed as is, so the copy
     * and any caller holding that list share it.
     */
    public final HueLightState copy(Boolean on, Integer brightness, Integer hue, Integer saturation, List<Float> xy, Integer colorTemperature, String alert, String effect, String colorMode, Boolean reachable, Long transitionTime) {
        return new HueLightState(on, brightness, hue, saturation, xy, colorTemperature, alert, effect, colorMode, reachable, transitionTime);
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the field names, for example bri for
        // brightness.
        return "HueLightState(on=" + this.on + ", bri=" + this.brightness + ", hue=" + this.hue + ", sat=" + this.saturation + ", xy=" + this.xy + ", ct=" + this.colorTemperature + ", alert=" + this.alert + ", effect=" + this.effect + ", colormode=" + this.colorMode + ", reachable=" + this.reachable + ", transitiontime=" + this.transitionTime + ")";
    }

    @Override
    public int hashCode()
    {
        Boolean on;
        Integer brightness;
        Integer hue;
        Integer saturation;
        List xy;
        Integer colorTemperature;
        String alert;
        String effect;
        String colorMode;
        Boolean reachable;
        Long transitionTime;
        int result;
        on = this.on;

        // Folds the eleven fields in declaration order, multiplying by 31 between them and
        // counting null as 0, so an all-null state hashes to 0. It uses the same fields as equals,
        // which keeps equal states at equal hashes.
        result = ((on != null) ? on.hashCode(): 0) * 31;
        brightness = this.brightness;
        result = (result + ((brightness != null) ? brightness.hashCode(): 0)) * 31;
        hue = this.hue;
        result = (result + ((hue != null) ? hue.hashCode(): 0)) * 31;
        saturation = this.saturation;
        result = (result + ((saturation != null) ? saturation.hashCode(): 0)) * 31;
        xy = this.xy;
        result = (result + ((xy != null) ? xy.hashCode(): 0)) * 31;
        colorTemperature = this.colorTemperature;
        result = (result + ((colorTemperature != null) ? colorTemperature.hashCode(): 0)) * 31;
        alert = this.alert;
        result = (result + ((alert != null) ? alert.hashCode(): 0)) * 31;
        effect = this.effect;
        result = (result + ((effect != null) ? effect.hashCode(): 0)) * 31;
        colorMode = this.colorMode;
        result = (result + ((colorMode != null) ? colorMode.hashCode(): 0)) * 31;
        reachable = this.reachable;
        result = (result + ((reachable != null) ? reachable.hashCode(): 0)) * 31;
        transitionTime = this.transitionTime;
        result = result + ((transitionTime != null) ? transitionTime.hashCode(): 0);
        return result;
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares all eleven fields with null-safe equality, so two nulls match and xy lists
        // match element by element through List.equals.
        return (this == other) || ((other instanceof HueLightState) && Intrinsics.areEqual(this.on, ((HueLightState)other).on) && Intrinsics.areEqual(this.brightness, ((HueLightState)other).brightness) && Intrinsics.areEqual(this.hue, ((HueLightState)other).hue) && Intrinsics.areEqual(this.saturation, ((HueLightState)other).saturation) && Intrinsics.areEqual(this.xy, ((HueLightState)other).xy) && Intrinsics.areEqual(this.colorTemperature, ((HueLightState)other).colorTemperature) && Intrinsics.areEqual(this.alert, ((HueLightState)other).alert) && Intrinsics.areEqual(this.effect, ((HueLightState)other).effect) && Intrinsics.areEqual(this.colorMode, ((HueLightState)other).colorMode) && Intrinsics.areEqual(this.reachable, ((HueLightState)other).reachable) && Intrinsics.areEqual(this.transitionTime, ((HueLightState)other).transitionTime));
    }

    public static final class HueLightStateParser {
        private HueLightStateParser() {
        }

        /**
         * Public constructor that lets Companion be built; the marker is never read.
         */
        public HueLightStateParser(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each absent key gives null, and each present one is handed to the JsonExtensionsKt
         * helper for its type, whose result is stored as returned. Keys are the short API names
         * on, transitiontime, bri, hue, sat, xy, ct, alert, effect, colormode and reachable.
         */
        public final HueLightState parse(JsonObject json) {
            Boolean on;
            Long transitionTime;
            Integer brightness;
            Integer hue;
            Integer saturation;
            List xy;
            Integer colorTemperature;
            String alert;
            String effect;
            String colorMode;
            Boolean reachable;

            // A null json fails here instead of inside the lookups.
            Intrinsics.checkParameterIsNotNull(json, "json");

            // JsonObject.get returns null for a missing key, but a key present with JSON null
            // yields a JsonNull element, which still goes to the helper.
            JsonElement element = json.get("on");
            if (element == null) {
                on = null;
            } else {
                on = JsonExtensionsKt.asBooleanOrNull(element);
            }
            element = json.get("transitiontime");
            if (element == null) {
                transitionTime = null;
            } else {
                transitionTime = JsonExtensionsKt.asLongOrNull(element);
            }
            element = json.get("bri");
            if (element == null) {
                brightness = null;
            } else {
                brightness = JsonExtensionsKt.asIntOrNull(element);
            }
            element = json.get("hue");
            if (element == null) {
                hue = null;
            } else {
                hue = JsonExtensionsKt.asIntOrNull(element);
            }
            element = json.get("sat");
            if (element == null) {
                saturation = null;
            } else {
                saturation = JsonExtensionsKt.asIntOrNull(element);
            }
            element = json.get("xy");
            if (element == null) {
                xy = null;
            } else {
                // The list comes from asFloatList; toJson later needs it to hold at least two
                // values.
                xy = JsonExtensionsKt.asFloatList(element);
            }
            element = json.get("ct");
            if (element == null) {
                colorTemperature = null;
            } else {
                colorTemperature = JsonExtensionsKt.asIntOrNull(element);
            }
            element = json.get("alert");
            if (element == null) {
                alert = null;
            } else {
                alert = JsonExtensionsKt.asStringOrNull(element);
            }
            element = json.get("effect");
            if (element == null) {
                effect = null;
            } else {
                effect = JsonExtensionsKt.asStringOrNull(element);
            }
            element = json.get("colormode");
            if (element == null) {
                colorMode = null;
            } else {
                colorMode = JsonExtensionsKt.asStringOrNull(element);
            }
            element = json.get("reachable");
            if (element == null) {
                reachable = null;
            } else {
                reachable = JsonExtensionsKt.asBooleanOrNull(element);
            }
            // Argument order differs from read order: transitionTime is read second but passed
            // last, matching the constructor.
            return new HueLightState(on, brightness, hue, saturation, xy, colorTemperature, alert, effect, colorMode, reachable, transitionTime);
        }

    }

}
