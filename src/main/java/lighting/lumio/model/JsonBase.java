/*
 * Base for model objects backed by a Gson JsonObject. The constructor stores a deep copy of the
 * object it is given, so later edits to the caller's object do not reach raw. copy hands out
 * another deep copy, so what callers receive can be changed without touching raw. The typed
 * getters look a key up in raw and convert the element through the JsonExtensionsKt helpers.
 * Equality, hashing and the string form all come from raw alone.
 */
package lighting.lumio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public abstract class JsonBase implements Cloneable {

    private final JsonObject raw;
    private final Set<String> keys;

    protected JsonBase(JsonObject raw) {
        JsonObject copy = raw.deepCopy();

        Intrinsics.checkExpressionValueIsNotNull(copy, "raw.deepCopy()");

        this.raw = copy;
        Set<String> keySet = raw.keySet();

        Intrinsics.checkExpressionValueIsNotNull(keySet, "raw.keySet()");

        this.keys = keySet;
    }

    public JsonBase(JsonObject raw, DefaultConstructorMarker marker) {
        this(raw);
    }

    public final JsonObject copy() {
        JsonObject copy = raw.deepCopy();

        Intrinsics.checkExpressionValueIsNotNull(copy, "raw.deepCopy()");

        return copy;
    }

    /**
     * Each nullable getter follows this pattern: a missing key yields null without calling the
     * converter, and what a present but mismatched element yields is up to the JsonExtensionsKt
     * helper.
     */
    public final Boolean getBoolean(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);

        return element != null ? JsonExtensionsKt.asBooleanOrNull(element) : null;
    }

    public final Integer getInt(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);

        return element != null ? JsonExtensionsKt.asIntOrNull(element) : null;
    }

    public final Long getLong(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);

        return element != null ? JsonExtensionsKt.asLongOrNull(element) : null;
    }

    public final Float getFloat(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);
        return element != null ? JsonExtensionsKt.asFloatOrNull(element) : null;
    }

    public final String getString(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);

        // Unlike getStringOrNull, a missing key fails this Kotlin null check with an exception
        // instead of returning null.
        Intrinsics.checkExpressionValueIsNotNull(element, "raw[key]");

        String s = element.getAsString();

        Intrinsics.checkExpressionValueIsNotNull(s, "raw[key].asString");

        return s;
    }

    public final String getStringOrNull(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonElement element = raw.get(key);

        return element != null ? JsonExtensionsKt.asStringOrNull(element) : null;
    }

    public final <T> List<T> getList(String key, Function1<? super JsonElement, ? extends T> transform) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(transform, "transform");

        JsonElement element = raw.get(key);

        boolean isArray = element instanceof JsonArray;
        Object result = null;
        // Anything that is not a JsonArray, including a missing key, leaves result null, so the
        // method returns null rather than an empty list.
        Object object = !isArray ? null : element;
        JsonArray array = (JsonArray) object;

        if (array != null) {
            Iterable iterable = (Iterable) array;
            // JsonArray is only Iterable, not a Collection, so the capacity hint falls back to 10;
            // the list grows as needed and keeps the array's order.
            Collection destination = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));

            for (Object item : iterable) {
                destination.add(((Function1) transform).invoke(item));
            }

            result = (List) destination;
        }

        return (List) result;
    }


    @Override
    public int hashCode() {
        return raw.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            // Any two JsonBase objects with equal raw JSON are equal, even when they are different
            // subclasses; hashCode uses the same raw value, so the two stay consistent.
            return (other instanceof JsonBase) && Intrinsics.areEqual(this.raw, ((JsonBase) other).raw);
        }
    }

    @Override
    public String toString() {
        String s = raw.toString();

        Intrinsics.checkExpressionValueIsNotNull(s, "raw.toString()");

        return s;
    }

    @Override
    public Object clone() {
        return this;
    }

}
