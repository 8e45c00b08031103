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
    /**
     * Returns null for arrays, objects and JsonNull, since none is a primitive. Other primitives
     * are converted by Gson, e.g. the number 5 becomes "5".
     */
    public static final String asStringOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return !receiver.isJsonPrimitive() ? null : receiver.getAsString();
    }

    public static final Integer asIntOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // A string primitive that is not an integer throws NumberFormatException instead of
        // returning null.
        return !receiver.isJsonPrimitive() ? null : Integer.valueOf(receiver.getAsInt());
    }

    public static final Long asLongOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Same rule as asIntOrNull: an unparsable string throws.
        return !receiver.isJsonPrimitive() ? null : Long.valueOf(receiver.getAsLong());
    }

    public static final Boolean asBooleanOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // Never throws for a primitive. Anything other than boolean true or the string "true" (any
        // case) gives false.
        return !receiver.isJsonPrimitive() ? null : Boolean.valueOf(receiver.getAsBoolean());
    }

    public static final Float asFloatOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        // An unparsable string primitive throws NumberFormatException.
        return !receiver.isJsonPrimitive() ? null : Float.valueOf(receiver.getAsFloat());
    }

    public static final JsonArray asJsonArrayOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return !receiver.isJsonArray() ? null : receiver.getAsJsonArray();
    }

    public static final JsonObject asJsonObjectOrNull(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return !receiver.isJsonObject() ? null : receiver.getAsJsonObject();
    }

    /**
     * Returns null when the element is not an array. Object or null elements make Gson throw
     * rather than being skipped.
     */
    public static final List<String> asStringList(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        final JsonArray jsonArrayOrNull = asJsonArrayOrNull(receiver);
        List<String> list;
        if (jsonArrayOrNull != null) {
            // JsonArray is not a Collection, so the capacity hint is always the default 10; the
            // list grows past it.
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

    /**
     * Same rules as asStringList; a non-numeric element throws.
     */
    public static final List<Float> asFloatList(final JsonElement receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        final JsonArray jsonArrayOrNull = asJsonArrayOrNull(receiver);
        List<Float> list;
        if (jsonArrayOrNull != null) {
            Collection<Float> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonArrayOrNull, 10));
            for (JsonElement it : jsonArrayOrNull) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                collection.add(it.getAsFloat());
            }
            list = (List<Float>) collection;
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Bit 0x4 set means the caller omitted removeIfNull, which then becomes false. marker is
     * ignored.
     */
    public static void putNumber$default(final JsonObject receiver, final String property, final Number value, final boolean removeIfNull, final int defaults, final Object marker) {
        putNumber(receiver, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    /**
     * A non-null number replaces the property. A null leaves an existing property untouched unless
     * removeIfNull is true.
     */
    public static final void putNumber(final JsonObject receiver, final String property, final Number number, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (number != null) {
            receiver.addProperty(property, number);
        }
        else if (removeIfNull) {
            receiver.remove(property);
        }
    }

    /**
     * Bit 0x4 set means removeIfNull was omitted and defaults to false.
     */
    public static void putString$default(final JsonObject receiver, final String property, final String value, final boolean removeIfNull, final int defaults, final Object marker) {
        putString(receiver, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    /**
     * Same null rule as putNumber.
     */
    public static final void putString(final JsonObject receiver, final String property, final String value, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (value != null) {
            receiver.addProperty(property, value);
        }
        else if (removeIfNull) {
            receiver.remove(property);
        }
    }

    /**
     * Bit 0x4 set means removeIfNull was omitted and defaults to false.
     */
    public static void putBoolean$default(final JsonObject receiver, final String property, final Boolean value, final boolean removeIfNull, final int defaults, final Object marker) {
        putBoolean(receiver, property, value, (defaults & 0x4) != 0x0 ? false : removeIfNull);
    }

    /**
     * Same null rule as putNumber.
     */
    public static final void putBoolean(final JsonObject receiver, final String property, final Boolean value, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (value != null) {
            receiver.addProperty(property, value);
        }
        else if (removeIfNull) {
            receiver.remove(property);
        }
    }

    /**
     * Same null rule as putNumber. A JsonNull argument is not null here and is stored as a
     * property.
     */
    public static final void putJsonElement(final JsonObject receiver, final String property, final JsonElement jsonElement, final boolean removeIfNull) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (jsonElement != null) {
            receiver.add(property, jsonElement);
        }
        else if (removeIfNull) {
            receiver.remove(property);
        }
    }
}
