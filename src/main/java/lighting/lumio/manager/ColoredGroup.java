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

	public final static class DefaultImpls {
		/**
		 * Delegates to LampGroup.GroupColors so implementers keep the shared color rules.
		 */
		public static int getFallbackColor(ColoredGroup $receiver) {
			return LampGroup.GroupColors.defaultColor((LampGroup) $receiver);
		}

		public static int getColorValue(ColoredGroup $receiver) {
			return LampGroup.GroupColors.dominantColor((LampGroup) $receiver);
		}
	}
}
