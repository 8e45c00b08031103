/*
 * Null-tolerant Gson helpers in Kotlin extension style, each taking the receiver element or object
 * as its first argument. The as…OrNull readers return null when the element has the wrong shape
 * instead of throwing, and the list readers build on asJsonArrayOrNull. The put… writers set a
 * property or, when asked, remove it for a null value, and the $default variants fill an omitted
 * removeIfNull with false.
 */
package lighting.lumio.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class JsonExtensionsKt {
    public static final String asStringOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        // JsonNull is not a primitive, so a JSON null gives null here; numbers and booleans come
        // back in their string form.
        return !element.isJsonPrimitive() ? null : element.getAsString();
    }

    public static final Integer asIntOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        // Only the shape is checked: a string primitive that isn't a number still makes getAsInt
        // throw NumberFormatException, and a fractional number is truncated.
        return !element.isJsonPrimitive() ? null : Integer.valueOf(element.getAsInt());
    }

    public static final Long asLongOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        return !element.isJsonPrimitive() ? null : Long.valueOf(element.getAsLong());
    }

    public static final Boolean asBooleanOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        // A string primitive is parsed, so any text other than true (in any case) becomes false
        // rather than null.
        return !element.isJsonPrimitive() ? null : Boolean.valueOf(element.getAsBoolean());
    }

    public static final Float asFloatOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        return !element.isJsonPrimitive() ? null : Float.valueOf(element.getAsFloat());
    }

    public static final JsonArray asJsonArrayOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        return !element.isJsonArray() ? null : element.getAsJsonArray();
    }

    public static final JsonObject asJsonObjectOrNull(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        return !element.isJsonObject() ? null : element.getAsJsonObject();
    }

    /**
     * Returns null when the element isn't an array and an empty list for an empty array; an
     * element with no string form, such as a nested object or JSON null, makes Gson throw.
     */
    public static final List<String> asStringList(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        final JsonArray jsonArrayOrNull = asJsonArrayOrNull(element);
        List<String> list;
        if (jsonArrayOrNull != null) {
            // JsonArray is only Iterable, so the capacity hint falls back to 10; the list still
            // grows as needed.
            Collection<String> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonArrayOrNull, 10));
            for (JsonElement it : jsonArrayOrNull) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                collection.add(it.getAsString());
            }
            list = (List<String>) collection;
        } else {
            list = null;
        }
        return list;
    }

    public static final List<Float> asFloatList(final JsonElement element) {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        final JsonArray jsonArrayOrNull = asJsonArrayOrNull(element);
        List<Float> list;
        if (jsonArrayOrNull != null) {
            Collection<Float> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonArrayOrNull, 10));
            for (JsonElement it : jsonArrayOrNull) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // getAsFloat narrows each number, so values with more precision than a float are
                // rounded.
                collection.add(it.getAsFloat());
            }
            list = (List<Float>) collection;
        } else {
            list = null;
        }
        return list;
    }

    public static void putNumber$default(final JsonObject json, final String property, final Number value, final boolean removeIfNull, final int defaults, final Object marker) {
        // Bit 0x4 of defaults marks the third argument as omitted, so removeIfNull becomes false
        // and a null number leaves any existing property alone.
        putNumber(json, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    public static final void putNumber(final JsonObject json, final String property, final Number number, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(json, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (number != null) {
            // addProperty replaces any existing value under the same name.
            json.addProperty(property, number);
        }
        else if (removeIfNull) {
            // Reached only with removeIfNull; otherwise a null number keeps the current value, if
            // any.
            json.remove(property);
        }
    }

    public static void putString$default(final JsonObject json, final String property, final String value, final boolean removeIfNull, final int defaults, final Object marker) {
        // Same mask rule as putNumber$default: an omitted removeIfNull becomes false.
        putString(json, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    public static final void putString(final JsonObject json, final String property, final String value, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(json, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (value != null) {
            json.addProperty(property, value);
        }
        else if (removeIfNull) {
            json.remove(property);
        }
    }

    public static void putBoolean$default(final JsonObject json, final String property, final Boolean value, final boolean removeIfNull, final int defaults, final Object marker) {
        putBoolean(json, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    public static final void putBoolean(final JsonObject json, final String property, final Boolean value, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(json, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (value != null) {
            json.addProperty(property, value);
        }
        else if (removeIfNull) {
            json.remove(property);
        }
    }

    public static final void putJsonElement(final JsonObject json, final String property, final JsonElement jsonElement, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(json, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (jsonElement != null) {
            // A JsonNull instance is non-null here, so it is stored as an explicit JSON null
            // instead of removing the property.
            json.add(property, jsonElement);
        }
        else if (removeIfNull) {
            json.remove(property);
        }
    }
}
