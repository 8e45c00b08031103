/*
 * Builds the set of ids of Identifiable items, so duplicate ids count once.
 */
package lighting.lumio.manager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class IdSets {
	public static final Set<String> toIdSet(Iterable<? extends Identifiable> items) {
		Intrinsics.checkParameterIsNotNull(items, "$receiver");
		Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
		Iterator iterator = items.iterator();

		while(iterator.hasNext()) {
			Identifiable it = (Identifiable)iterator.next();
			collection.add(it.getId());
		}

		// toSet returns a read-only set in first-seen order; an empty input gives an empty set.
		return CollectionsKt.toSet(collection);
	}
}
