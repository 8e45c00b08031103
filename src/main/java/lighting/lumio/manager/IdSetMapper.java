/*
 * Rx function that turns an Iterable of Identifiable items into a HashSet of their ids.
 * distinctUntilChanged uses it as a key, so successive emissions are compared only by which ids
 * they hold.
 */
package lighting.lumio.manager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/** Maps a list of items to the set of their ids. */
final class IdSetMapper implements Func1 {
	public static final IdSetMapper INSTANCE = new IdSetMapper();

	public final HashSet collectIds(Iterable items) {
		// Throws at once if the item list is null.
		Intrinsics.checkExpressionValueIsNotNull(items, "l");
		// The list is sized to the collection's size, or to 10 when the iterable isn't a
		// Collection.
		Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
		Iterator iterator = items.iterator();

		while(iterator.hasNext()) {
			Identifiable it = (Identifiable)iterator.next();
			collection.add(it.getId());
		}

		// Duplicate ids collapse, and order is dropped.
		return CollectionsKt.toHashSet(collection);
	}

	@Override
	public Object call(Object items) {
		return this.collectIds((Iterable)items);
	}
}
