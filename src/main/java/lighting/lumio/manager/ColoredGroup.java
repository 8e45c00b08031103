package lighting.lumio.manager;

import java.util.List;

public interface ColoredGroup extends RealmEntity, LampGroup {
	/** The stored groups name the sort position and the scenes so. */
	Long getUpdatedAt();
	List<DeviceInfo> getGroupIds();

	default Long getGroupId() {
		return getUpdatedAt();
	}

	default List<DeviceInfo> getFixtures() {
		return getGroupIds();
	}

	public final static class GroupColorDelegates {
		/**
		 * Delegates to LampGroup.GroupColors so implementers keep the shared color rules.
		 */
		public static int defaultColor(ColoredGroup $receiver) {
			return LampGroup.GroupColors.defaultColor((LampGroup) $receiver);
		}

		public static int dominantColor(ColoredGroup $receiver) {
			return LampGroup.GroupColors.dominantColor((LampGroup) $receiver);
		}
	}
}
