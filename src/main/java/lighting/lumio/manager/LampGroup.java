package lighting.lumio.manager;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface LampGroup extends Identifiable {
	Long getSortPosition();
	String getName();
	int getColorValue();
	int getFallbackColor();
	List<Lamp> getLamps();
	List<DeviceInfo> getScenes();
	/** Callers also call the group's lamps its lights. */
	default List<Lamp> getLights() {
		return getLamps();
	}

	static public final class GroupColors {
		public static int defaultColor(LampGroup $receiver) {
			// Always -16777216 (0xFF000000), whatever lamps the group holds.
			return -16777216;
		}

		/** Returns the color shared by the most lamps, or the fallback color if there are none. */
		public static int dominantColor(LampGroup $receiver) {
			Iterable $receiver$iv = (Iterable)$receiver.getLamps();
			Collection destination$iv$iv = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault($receiver$iv, 10)));
			Iterator $receiver$iv$iterator = $receiver$iv.iterator();

			while($receiver$iv$iterator.hasNext()) {
				Object item$iv$iv = $receiver$iv$iterator.next();
				Lamp it = (Lamp)item$iv$iv;
				// Colors are compared as exact ARGB ints, so near-identical colors count
				// separately.
				destination$iv$iv.add(Integer.valueOf(it.getState().toArgb()));
			}

			Iterable colors = (Iterable)((List)destination$iv$iv);
			// LinkedHashMap keeps colors in first-seen order, which decides ties below.
			Map destination$iv$iv$iv = (Map)(new LinkedHashMap());
			Iterator colorIterator = colors.iterator();

			Object current;
			while(colorIterator.hasNext()) {
				current = colorIterator.next();
				Integer key$iv$iv$iv = Integer.valueOf(((Number)current).intValue());
				Object list$iv$iv$iv = destination$iv$iv$iv.get(key$iv$iv$iv);
				if(list$iv$iv$iv == null) {
					list$iv$iv$iv = (List)(new ArrayList());
					destination$iv$iv$iv.put(key$iv$iv$iv, list$iv$iv$iv);
				}

				((List)list$iv$iv$iv).add(current);
			}

			Map $receiver$iv$iv = (Map)(new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(destination$iv$iv$iv.size())));
			Iterator groupIterator = ((Iterable)destination$iv$iv$iv.entrySet()).iterator();

			while(groupIterator.hasNext()) {
				Map.Entry group = (Map.Entry)groupIterator.next();
				Object color = group.getKey();
				Collection destination$iv$iv$iv$iv = (Collection)group.getValue();
				// Only the size of each color's list is kept: e.g. [A, B, B] gives A=1, B=2.
				$receiver$iv$iv.put(color, Integer.valueOf(destination$iv$iv$iv$iv.size()));
			}

			Object candidate;
			Iterator countIterator = ((Iterable)$receiver$iv$iv.entrySet()).iterator();

			// With no lamps there is no entry and current stays null.
			if(!countIterator.hasNext()) {
				current = null;
			} else {
				current = countIterator.next();
				int maxValue$iv$iv = ((Number)((Map.Entry)current).getValue()).intValue();

				while(countIterator.hasNext()) {
					candidate = countIterator.next();
					int v1$iv$iv = ((Number)((Map.Entry)candidate).getValue()).intValue();
					// Strict < keeps the earlier color on a tie: [A, B, B, A] gives A.
					if(maxValue$iv$iv < v1$iv$iv) {
						current = candidate;
						maxValue$iv$iv = v1$iv$iv;
					}
				}
			}

			Map.Entry it = (Map.Entry)current;
			Integer key = it != null?(Integer)it.getKey():null;
			return key != null?key.intValue():$receiver.getFallbackColor();
		}
	}
}
