/*
 * Represents a bridge's full state: its config plus groups and lights keyed by string ids. The
 * parser reads the config, groups and lights objects of one JSON document in that order. It hands
 * them to HueConfig.parser and to the parseAll methods of HueGroup.Companion and
 * HueLight.Companion, and the static fromJson just forwards to it. equals and hashCode cover all
 * three parts, so two states are equal when their config and both maps are equal.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonObject;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HueBridgeState {
    private final HueConfig config;
    private final Map<String, HueGroup> groups;
    private final Map<String, HueLight> lights;
    /**
     * Single parser instance; its constructor is private.
     */
    public static final HueBridgeStateParser parser = new HueBridgeStateParser();

    /** The parser's fromJson, as Kotlin callers name it on the class. */
    public static HueBridgeState fromJson(JsonObject json) {
        return parser.fromJson(json);
    }

    public final HueConfig getConfig() {
        return this.config;
    }

    public final Map<String, HueGroup> getGroups() {
        return this.groups;
    }

    public final Map<String, HueLight> getLights() {
        return this.lights;
    }

    /**
     * Each argument is rejected when null, and the maps are stored as passed, without copying.
     */
    public HueBridgeState(HueConfig config, Map<String, HueGroup> groups, Map<String, HueLight> lights) {
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(groups, "groups");
        Intrinsics.checkParameterIsNotNull(lights, "lights");

        this.config = config;
        this.groups = groups;
        this.lights = lights;
    }

    // Bits 2 and 4 of the mask replace groups and lights with empty maps.
    public HueBridgeState(HueConfig config, Map groups, Map lights, int mask, DefaultConstructorMarker marker) {
        // Bits other than 2 and 4 are ignored and config is always passed through; mask 6 yields a
        // state with both maps empty. The marker is never read.
        this(config, (mask & 2) != 0 ? MapsKt.emptyMap() : groups, (mask & 4) != 0 ? MapsKt.emptyMap() : lights);
    }

    @Override
    public String toString() {
        return "HueBridgeState(config=" + this.config + ", groups=" + this.groups + ", lights=" + this.lights + ")";
    }

    @Override
    public int hashCode() {
        HueConfig config = this.config;
        // Combines hashes with a multiplier of 31: config's hash times 31, plus groups, times 31,
        // plus lights.
        int result = (config != null ? config.hashCode() : 0) * 31;
        Map groups = this.groups;
        result = (result + (groups != null ? groups.hashCode() : 0)) * 31;
        Map lights = this.lights;
        result += lights != null ? lights.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HueBridgeState) {
                HueBridgeState that = (HueBridgeState) other;
                if (Intrinsics.areEqual(this.config, that.config) && Intrinsics.areEqual(this.groups, that.groups) && Intrinsics.areEqual(this.lights, that.lights)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class HueBridgeStateParser {
        private HueBridgeStateParser() {
        }

        /**
         * Each member is required and must be an object; a missing one fails its not-null check.
         * Because the checks run in order, a missing groups stops parsing before lights is read.
         */
        public final HueBridgeState fromJson(JsonObject json) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            HueConfig.HueConfigParser configParser = HueConfig.parser;
            JsonObject configJson = json.getAsJsonObject("config");
            Intrinsics.checkExpressionValueIsNotNull(configJson, "json.getAsJsonObject(\"config\")");
            HueConfig config = configParser.fromJson(configJson);
            HueGroup.Companion groupParser = HueGroup.Companion;
            JsonObject groupsJson = json.getAsJsonObject("groups");
            Intrinsics.checkExpressionValueIsNotNull(groupsJson, "json.getAsJsonObject(\"groups\")");
            Map<String, HueGroup> groups = groupParser.parseAll(groupsJson);
            HueLight.Companion lightParser = HueLight.Companion;
            JsonObject lightsJson = json.getAsJsonObject("lights");
            Intrinsics.checkExpressionValueIsNotNull(lightsJson, "json.getAsJsonObject(\"lights\")");
            Map<String, HueLight> lights = lightParser.parseAll(lightsJson);
            return new HueBridgeState(config, groups, lights);
        }
    }
}
