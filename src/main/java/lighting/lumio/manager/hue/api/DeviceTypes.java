/*
 * Holds one boolean read from a JSON object's bridge member, with value equality, hashing and a
 * text form over that flag. The parser is reached through parser or its alias Companion.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceTypes {
    public static final DeviceTypesParser parser = new DeviceTypesParser();
    /** The name SoftwareUpdate reads the parser by. */
    public static final DeviceTypesParser Companion = parser;
    private final boolean bridge;

    public DeviceTypes(boolean bridge) {
        this.bridge = bridge;
    }

    public static final class DeviceTypesParser {
        private DeviceTypesParser() {
        }

        /**
         * The bridge member is required: when it is absent, the not-null check fails before
         * getAsBoolean runs.
         */
        public final DeviceTypes fromJson(JsonObject json) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            JsonElement bridgeElement = json.get("bridge");
            Intrinsics.checkExpressionValueIsNotNull(bridgeElement, "json.get(\"bridge\")");
            boolean bridge = bridgeElement.getAsBoolean();
            return new DeviceTypes(bridge);
        }
    }

    @Override
    public String toString() {
        return "DeviceTypes(bridge=" + this.bridge + ")";
    }

    @Override
    public int hashCode() {
        // Gives 1 for true and 0 for false, matching equals, which compares only this flag.
        int result = this.bridge ? 1 : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DeviceTypes) {
                DeviceTypes that = (DeviceTypes) other;
                if (this.bridge == that.bridge) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
