package lighting.lumio.manager;

public interface ColoredGroup extends RealmEntity, LampGroup {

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
