/*
 * Models a bridge's configuration: eight identifying strings plus optional software-update and
 * portal-state sub-records. The parser requires name and mac and reads the other six strings as
 * optional through asStringOrNull. It parses swupdate and portalstate with SoftwareUpdate.parser
 * and PortalState.Companion only when asJsonObjectOrNull yields an object for them. Only the eight
 * strings have getters; the two sub-records take part solely in equals, hashCode and toString,
 * which together give value equality over all ten fields.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class HueConfig {
    private final String name;
    private final String apiVersion;
    private final String swVersion;
    private final String ipAddress;
    private final String mac;
    private final String modelId;
    private final String bridgeId;
    private final String replacesBridgeId;
    /**
     * Null when the JSON had no swupdate member or asJsonObjectOrNull gave null for it;
     * portalState follows the same rule.
     */
    private final SoftwareUpdate swUpdate;
    private final PortalState portalState;
    /**
     * Single parser instance; its constructor is private.
     */
    public static final HueConfigParser parser = new HueConfigParser();

    /** The parser's fromJson, as Kotlin callers name it on the class. */
    public static HueConfig fromJson(JsonObject json) {
        return parser.fromJson(json);
    }

    public final String getName() {
        return this.name;
    }

    public final String getApiVersion() {
        return this.apiVersion;
    }

    public final String getSwVersion() {
        return this.swVersion;
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getModelId() {
        return this.modelId;
    }

    public final String getBridgeId() {
        return this.bridgeId;
    }

    public final String getReplacesBridgeId() {
        return this.replacesBridgeId;
    }

    /**
     * There are no null checks here, unlike in HueBridgeState; only the parser enforces that name
     * and mac are present.
     */
    public HueConfig(String name, String apiVersion, String swVersion, String ipAddress, String mac, String modelId, String bridgeId, String replacesBridgeId, SoftwareUpdate swUpdate, PortalState portalState) {
        this.name = name;
        this.apiVersion = apiVersion;
        this.swVersion = swVersion;
        this.ipAddress = ipAddress;
        this.mac = mac;
        this.modelId = modelId;
        this.bridgeId = bridgeId;
        this.replacesBridgeId = replacesBridgeId;
        this.swUpdate = swUpdate;
        this.portalState = portalState;
    }


    public static final class HueConfigParser {
        private HueConfigParser() {
        }

        public final HueConfig fromJson(JsonObject json) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            // name is required: a missing member fails this not-null check, and the string result
            // is checked as well.
            JsonElement nameElement = json.get("name");
            Intrinsics.checkExpressionValueIsNotNull(nameElement, "json.get(\"name\")");
            String name = nameElement.getAsString();
            Intrinsics.checkExpressionValueIsNotNull(name, "json.get(\"name\").asString");
            // Optional member: an absent key yields null without calling asStringOrNull. The same
            // pattern repeats for swversion, ipaddress, modelid, bridgeid and replacesbridgeid.
            JsonElement apiVersionElement = json.get("apiversion");
            String apiVersion = apiVersionElement != null ? JsonExtensionsKt.asStringOrNull(apiVersionElement) : null;
            JsonElement swVersionElement = json.get("swversion");
            String swVersion = swVersionElement != null ? JsonExtensionsKt.asStringOrNull(swVersionElement) : null;
            JsonElement ipAddressElement = json.get("ipaddress");
            String ipAddress = ipAddressElement != null ? JsonExtensionsKt.asStringOrNull(ipAddressElement) : null;
            // mac is required in the same way as name.
            JsonElement macElement = json.get("mac");
            Intrinsics.checkExpressionValueIsNotNull(macElement, "json.get(\"mac\")");
            String mac = macElement.getAsString();
            Intrinsics.checkExpressionValueIsNotNull(mac, "json.get(\"mac\").asString");
            JsonElement modelIdElement = json.get("modelid");
            String modelId = modelIdElement != null ? JsonExtensionsKt.asStringOrNull(modelIdElement) : null;
            JsonElement bridgeIdElement = json.get("bridgeid");
            String bridgeId = bridgeIdElement != null ? JsonExtensionsKt.asStringOrNull(bridgeIdElement) : null;
            JsonElement replacesBridgeIdElement = json.get("replacesbridgeid");
            String replacesBridgeId = replacesBridgeIdElement != null ? JsonExtensionsKt.asStringOrNull(replacesBridgeIdElement) : null;
            SoftwareUpdate swUpdate;
            JsonElement swUpdateElement = json.get("swupdate");
            JsonObject swUpdateJson;
            // swUpdateJson is assigned inside the condition, so the parse runs only when the
            // member exists and asJsonObjectOrNull returns non-null; otherwise swUpdate is null.
            if (swUpdateElement != null && (swUpdateJson = JsonExtensionsKt.asJsonObjectOrNull(swUpdateElement)) != null) {
                swUpdate = SoftwareUpdate.parser.fromJson(swUpdateJson);
            } else {
                swUpdate = null;
            }

            PortalState portalState;
            JsonElement portalStateElement = json.get("portalstate");
            JsonObject portalStateJson;
            // The same guarded parse for portalstate, through PortalState.Companion.
            if (portalStateElement != null && (portalStateJson = JsonExtensionsKt.asJsonObjectOrNull(portalStateElement)) != null) {
                portalState = PortalState.Companion.fromJson(portalStateJson);
            } else {
                portalState = null;
            }

            // Argument order must match the constructor: all eight strings share one type, so a
            // swap would still compile.
            return new HueConfig(name, apiVersion, swVersion, ipAddress, mac, modelId, bridgeId, replacesBridgeId, swUpdate, portalState);
        }
    }

    @Override
    public String toString() {
        // Labels use the lowercase JSON keys rather than the field names.
        return "HueConfig(name=" + this.name + ", apiversion=" + this.apiVersion + ", swversion=" + this.swVersion + ", ipaddress=" + this.ipAddress + ", mac=" + this.mac + ", modelid=" + this.modelId + ", bridgeid=" + this.bridgeId + ", replacesbridgeid=" + this.replacesBridgeId + ", swupdate=" + this.swUpdate + ", portalstate=" + this.portalState + ")";
    }

    @Override
    public int hashCode() {
        // One String local is reused for the eight strings. Each step adds a hash, with null
        // counting as 0, and multiplies by 31, except the final portalState term, which is added
        // without the multiply. With every field null, the result is 0.
        String value = this.name;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.apiVersion;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.swVersion;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.ipAddress;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.mac;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.modelId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.bridgeId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.replacesBridgeId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        SoftwareUpdate swUpdate = this.swUpdate;
        result = (result + (swUpdate != null ? swUpdate.hashCode() : 0)) * 31;
        PortalState portalState = this.portalState;
        result += portalState != null ? portalState.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HueConfig) {
                HueConfig that = (HueConfig) other;
                // All ten fields are compared with areEqual, which treats two nulls as equal.
                if (Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.apiVersion, that.apiVersion) && Intrinsics.areEqual(this.swVersion, that.swVersion) && Intrinsics.areEqual(this.ipAddress, that.ipAddress) && Intrinsics.areEqual(this.mac, that.mac) && Intrinsics.areEqual(this.modelId, that.modelId) && Intrinsics.areEqual(this.bridgeId, that.bridgeId) && Intrinsics.areEqual(this.replacesBridgeId, that.replacesBridgeId) && Intrinsics.areEqual(this.swUpdate, that.swUpdate) && Intrinsics.areEqual(this.portalState, that.portalState)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
