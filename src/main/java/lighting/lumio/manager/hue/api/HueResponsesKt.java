package lighting.lumio.manager.hue.api;

import com.google.a.i;
import com.google.a.l;
import com.google.a.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import a.a.g_2;
import a.e.b.k;
import lighting.lumio.util.JsonExtensionsKt;

public final class HueResponsesKt
{
    /**
     * Collects the "error" objects of an array response, in their order. Input that is not an
     * array gives an empty list, and entries without an "error" object are skipped.
     */
    public static final List<HueError> parseResponses(l element)
    {
        k.b(element, "$receiver");
        i _array = (i)(!(element instanceof i) ? null : element);

        List result;

        if (_array != null) {
            Iterable<l> iterable_1 = (Iterable) _array;
            // The size passed here only sets the initial capacity and does not limit the list.
            ArrayList collection_1 = new ArrayList(g_2.a(iterable_1, 10));
            for (l item : iterable_1) {
                k.a(item, "it");
                collection_1.add(JsonExtensionsKt.asJsonObjectOrNull((l)item));
            }
            Iterable list = (Iterable)(List)collection_1;
            Collection destination = (Collection)new ArrayList();

            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {

                o localObject =  (o)iterator.next();
                l error = localObject != null ? localObject.b("error") : null;
                o _obj = error != null ? JsonExtensionsKt.asJsonObjectOrNull(error) : null;

                if (_obj != null){
                     destination.add(_obj);
                }
            }


            Iterable iterable_2 = (Iterable)(List)destination;
            ArrayList destination2 = new ArrayList(g_2.a(iterable_2, 10));

            for (Iterator iterator2 = iterable_2.iterator(); iterator2.hasNext(); ) {
                destination2.add(HueError.Companion.parse(((o)iterator2.next())));
            }
            result = (List)destination2;
        }
        else {
            result = g_2.a();
        }

        return result;
    }

    /**
     * Returns true as soon as one error's type equals code. An empty list gives false.
     */
    public static final boolean containsCode(List<HueError> responses, int code)
    {
        k.b(responses, "$receiver");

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
