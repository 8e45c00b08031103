/*
 * Expands a list of LightStateRecord entries by repeating each one according to its light type,
 * keeping the input order.
 */
package lighting.lumio.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListExpanderKt {
    public static final List flatten(List records) {
        // The raw list is passed on unchecked, so any element that is not a LightStateRecord
        // throws ClassCastException during expansion.
        return repeatEntries(records);
    }

    // Each record is added getLightType() + 1 times.
    private static final List<LightStateRecord> repeatEntries(List<? extends LightStateRecord> records) {
        List list = new ArrayList();
        Iterator iterator = records.iterator();

        while(iterator.hasNext()) {
            LightStateRecord stateLog = (LightStateRecord)iterator.next();
            int i = 0;

            // Example: records with types 0 and 2 give the first record once and the second three
            // times; a negative type adds nothing, since the loop test fails at once.
            for(int count = stateLog.getLightType(); i <= count; ++i) {
                list.add(stateLog);
            }
        }

        return list;
    }
}
