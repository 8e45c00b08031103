/*
 * Group that is also a stored entity; its two colour helpers forward straight to
 * LampGroup.GroupColors for the default and dominant colours.
 */
package lighting.lumio.manager;

public interface ColoredGroup extends RealmEntity, LampGroup {

	public final static class GroupColorDelegates {
		public static int defaultColor(ColoredGroup group) {
			return LampGroup.GroupColors.defaultColor(group);
		}

		public static int dominantColor(ColoredGroup group) {
			return LampGroup.GroupColors.dominantColor(group);
		}
	}
}
