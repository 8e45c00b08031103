/*
 * Represents one error entry: a required numeric type plus an optional address and description
 * read from JSON. Two type codes are held as constants, unauthorizedType and linkButtonType. They
 * can be read through static getters, the unauthorized alias and the parser's read methods, and
 * all of these return the same constants. equals and hashCode cover all three fields.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class HueError {
    public static final HueErrorParser parser = new HueErrorParser();
    private final int type;
    private final String address;
    private final String description;
    private static final int unauthorizedType = 1;
    private static final int linkButtonType = 101;

    public static final int getUnauthorizedType() {
        return unauthorizedType;
    }

    /** The unauthorized type, as Kotlin callers name it. */
    public static int unauthorized() {
        return unauthorizedType;
    }

    public static final int getLinkButtonType() {
        return linkButtonType;
    }

    public final int getType() {
        return this.type;
    }

    public HueError(int type, String address, String description) {
        this.type = type;
        this.address = address;
        this.description = description;
    }


    public static final class HueErrorParser {

        /**
         * Reads the same constants through the instance, for callers that hold the parser rather
         * than the class.
         */
        public final int readUnauthorizedType() {
            return HueError.getUnauthorizedType();
        }

        public final int readLinkButtonType() {
            return HueError.getLinkButtonType();
        }

        /**
         * type is required: an absent member fails the not-null check before getAsInt runs.
         * address and description become null when absent.
         */
        public final HueError fromJson(JsonObject json) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            JsonElement typeElement = json.get("type");
            Intrinsics.checkExpressionValueIsNotNull(typeElement, "json.get(\"type\")");
            int type = typeElement.getAsInt();
            JsonElement addressElement = json.get("address");
            String address = addressElement != null ? JsonExtensionsKt.asStringOrNull(addressElement) : null;
            JsonElement descriptionElement = json.get("description");
            String description = descriptionElement != null ? JsonExtensionsKt.asStringOrNull(descriptionElement) : null;
            return new HueError(type, address, description);
        }

        private HueErrorParser() {
        }
    }

    @Override
    public String toString() {
        return "HueError(type=" + this.type + ", address=" + this.address + ", description=" + this.description + ")";
    }

    @Override
    public int hashCode() {
        // Starts from type itself rather than a hash. For type 1 with both strings null: 1 × 31 =
        // 31, then (31 + 0) × 31 = 961, plus 0 gives 961.
        int result = this.type;
        int scaled = result * 31;
        String value = this.address;
        result = (scaled + (value != null ? value.hashCode() : 0)) * 31;
        value = this.description;
        result += value != null ? value.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HueError) {
                HueError that = (HueError) other;
                // type is compared by value and the strings with areEqual, so two nulls match.
                if ((this.type == that.type) && Intrinsics.areEqual(this.address, that.address) && Intrinsics.areEqual(this.description, that.description)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
