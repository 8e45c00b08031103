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
    /**
     * Collects the "error" objects of an array response, in their order. Input that is not an
     * array gives an empty list, and entries without an "error" object are skipped.
     */
    public static final List<HueError> parseResponses(JsonElement element)
    {
        Intrinsics.checkParameterIsNotNull(element, "$receiver");
        JsonArray _array = (JsonArray)(!(element instanceof JsonArray) ? null : element);

        List result;

        if (_array != null) {
            Iterable<JsonElement> iterable_1 = (Iterable) _array;
            // The size passed here only sets the initial capacity and does not limit the list.
            ArrayList collection_1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable_1, 10));
            for (JsonElement item : iterable_1) {
                Intrinsics.checkExpressionValueIsNotNull(item, "it");
                collection_1.add(JsonExtensionsKt.asJsonObjectOrNull((JsonElement)item));
            }
            Iterable list = (Iterable)(List)collection_1;
            Collection destination = (Collection)new ArrayList();

            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {

                JsonObject localObject =  (JsonObject)iterator.next();
                JsonElement error = localObject != null ? localObject.get("error") : null;
                JsonObject _obj = error != null ? JsonExtensionsKt.asJsonObjectOrNull(error) : null;

                if (_obj != null){
                     destination.add(_obj);
                }
            }


            Iterable iterable_2 = (Iterable)(List)destination;
            ArrayList destination2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable_2, 10));

            for (Iterator iterator2 = iterable_2.iterator(); iterator2.hasNext(); ) {
                destination2.add(HueError.parser.fromJson(((JsonObject)iterator2.next())));
            }
            result = (List)destination2;
        }
        else {
            result = CollectionsKt.emptyList();
        }

        return result;
    }

    /**
     * Returns true as soon as one error's type equals code. An empty list gives false.
     */
    public static final boolean containsCode(List<HueError> responses, int code)
    {
        Intrinsics.checkParameterIsNotNull(responses, "$receiver");

        Iterator iterator = responses.iterator() ;
        while (iterator.hasNext()) {
            HueError localObject = (HueError)iterator.next();
            if (localObject.getType() == code) {
                return true;
            }
        }
        return false;
    }
}
