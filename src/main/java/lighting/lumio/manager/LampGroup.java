/*
 * Group of lamps with a sort position, name, colours and scenes. GroupColors derives colours from
 * it: defaultColor is fixed, while dominantColor tallies each lamp's ARGB state colour and picks
 * the most common one.
 */
package lighting.lumio.manager;

import android.graphics.Color;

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
		public static int defaultColor(LampGroup group) {
			// Always opaque black, whatever lamps the group holds.
			return Color.BLACK;
		}

		/** Returns the color shared by the most lamps, or the fallback color if there are none. */
		public static int dominantColor(LampGroup group) {
			Iterable lamps = group.getLamps();
			// Step one collects the ARGB colour of each lamp's state, in lamp order.
			Collection lampColors = new ArrayList(CollectionsKt.collectionSizeOrDefault(lamps, 10));
			Iterator lampIterator = lamps.iterator();

			while(lampIterator.hasNext()) {
				Object item = lampIterator.next();
				Lamp it = (Lamp)item;
				lampColors.add(Integer.valueOf(it.getState().toArgb()));
			}

			Iterable colors = lampColors;
			// The LinkedHashMap keeps colours in first-seen order, which the tie rule below
			// depends on.
			Map colorGroups = new LinkedHashMap();
			Iterator colorIterator = colors.iterator();

			Object current;
			while(colorIterator.hasNext()) {
				current = colorIterator.next();
				Integer colorKey = Integer.valueOf(((Number)current).intValue());
				Object sameColor = colorGroups.get(colorKey);
				if(sameColor == null) {
					sameColor = new ArrayList();
					colorGroups.put(colorKey, sameColor);
				}

				((List)sameColor).add(current);
			}

			Map colorCounts = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(colorGroups.size()));
			Iterator groupIterator = colorGroups.entrySet().iterator();

			while(groupIterator.hasNext()) {
				Map.Entry colorGroup = (Map.Entry)groupIterator.next();
				Object color = colorGroup.getKey();
				Collection members = (Collection)colorGroup.getValue();
				colorCounts.put(color, Integer.valueOf(members.size()));
			}

			Object candidate;
			// Because the comparison is strict, a later colour replaces the leader only with a
			// higher count, so ties go to the colour seen first: red, blue, blue, red gives counts
			// of 2 and 2 and picks red.
			Iterator countIterator = colorCounts.entrySet().iterator();

			if(!countIterator.hasNext()) {
				current = null;
			} else {
				current = countIterator.next();
				int maxCount = ((Number)((Map.Entry)current).getValue()).intValue();

				while(countIterator.hasNext()) {
					candidate = countIterator.next();
					int count = ((Number)((Map.Entry)candidate).getValue()).intValue();
					if(maxCount < count) {
						current = candidate;
						maxCount = count;
					}
				}
			}

			Map.Entry it = (Map.Entry)current;
			Integer key = it != null?(Integer)it.getKey():null;
			// An empty lamp list leaves current null, so the result comes from getFallbackColor.
			return key != null?key.intValue():group.getFallbackColor();
		}
	}
}
