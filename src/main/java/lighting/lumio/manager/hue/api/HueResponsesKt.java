/*
 * Pulls error entries out of a response that is a JSON array of per-item result objects, and
 * checks them for a given error type. parseResponses turns each array element holding an object
 * under "error" into a HueError, keeping array order, and containsCode searches that list.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class HueResponsesKt
{
    public static final List<HueError> parseResponses(JsonElement element)
    {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        // Anything other than a JsonArray, including a single object, yields an empty list.
        JsonArray array = (JsonArray)(!(element instanceof JsonArray) ? null : element);

        List result;

        if (array != null) {
            Iterable<JsonElement> elements = array;
            ArrayList objects = new ArrayList(CollectionsKt.collectionSizeOrDefault(elements, 10));
            for (JsonElement item : elements) {
                Intrinsics.checkExpressionValueIsNotNull(item, "it");
                // Elements may map to null here; the next loop skips null entries.
                objects.add(JsonExtensionsKt.asJsonObjectOrNull(item));
            }
            Iterable objectList = objects;
            Collection errorList = new ArrayList();

            for (Iterator iterator = objectList.iterator(); iterator.hasNext(); ) {

                JsonObject response =  (JsonObject)iterator.next();
                // For example, [{"success":{}},{"error":{...}}] keeps only the second entry's
                // error object.
                JsonElement error = response != null ? response.get("error") : null;
                JsonObject errorObject = error != null ? JsonExtensionsKt.asJsonObjectOrNull(error) : null;

                if (errorObject != null){
                     errorList.add(errorObject);
                }
            }


            Iterable errorObjects = errorList;
            ArrayList errors = new ArrayList(CollectionsKt.collectionSizeOrDefault(errorObjects, 10));

            for (Iterator iterator2 = errorObjects.iterator(); iterator2.hasNext(); ) {
                errors.add(HueError.parser.fromJson(((JsonObject)iterator2.next())));
            }
            result = errors;
        }
        else {
            result = CollectionsKt.emptyList();
        }

        return result;
    }

    /**
     * Returns true at the first error whose type equals code; an empty list gives false.
     */
    public static final boolean containsCode(List<HueError> responses, int code)
    {
        Intrinsics.checkParameterIsNotNull(responses, "$receiver");

        Iterator iterator = responses.iterator() ;
        while (iterator.hasNext()) {
            HueError error = (HueError)iterator.next();
            if (error.getType() == code) {
                return true;
            }
        }
        return false;
    }
}
